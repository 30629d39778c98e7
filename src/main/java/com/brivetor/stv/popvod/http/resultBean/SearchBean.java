/*
 * Search, recommendation or sorted listing response: a result code, a total count and a list of
 * programmes.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:搜索/推荐/排序结果，result "4" 为节目已下架
 */
public class SearchBean implements Serializable {
    private String result;
    /**
     * A primitive int, so a missing total reads 0.
     */
    private int total;
    private ArrayList<ChannelListBean> channelList;

    public String getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<ChannelListBean> getChannelList() {
        return channelList;
    }

/**
 * ChannelListBean does not override toString, so each entry prints as its class name and hash.
 */
@Override
public String toString() {
    return "SearchBean{result='" + result + "', total=" + total + ", channelList=" + channelList + '}';
}
}
