/*
 * Holds an integer result code and a list of tag types. Both getters return the stored values
 * without defaults, so the list is null until set.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:标签
 */

public class TagResultBean implements Serializable{

    /**
     * This is a primitive int, so it is 0 when never set.
     */
    private int result;
    private ArrayList<TagTypeBean> tagtypes;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ArrayList<TagTypeBean> getTagtypes() {
        return tagtypes;
    }

    public void setTagtypes(ArrayList<TagTypeBean> tagtypes) {
        this.tagtypes = tagtypes;
    }

    @Override
    public String toString() {
        return "TagResultBean{" +
                "result=" + result +
                ", tagtypes=" + tagtypes +
                '}';
    }
}
