/*
 * Result holder pairing an integer result code with a list of MsgResultBean entries. The getters
 * apply no defaults, so the list is null until it is set and the code is 0.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgRootBean implements Serializable{

    private int result;
    private ArrayList<MsgResultBean> applist;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ArrayList<MsgResultBean> getApplist() {
        return applist;
    }

    public void setApplist(ArrayList<MsgResultBean> applist) {
        this.applist = applist;
    }

    @Override
    public String toString() {
        return "MsgRootBean{" +
                "result=" + result +
                ", applist=" + applist +
                '}';
    }
}
