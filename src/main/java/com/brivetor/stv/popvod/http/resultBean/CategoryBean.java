/*
 * Home or column page response holding programmes and categories as two separate lists.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:首页/栏目数据，channelList 为节目，categoryList 为分类
 */
public class CategoryBean implements Serializable {
    /**
     * Neither list is initialised, so a getter returns null when the response lacks that array.
     */
    private ArrayList<ChannelListBean> channelList;
    private ArrayList<CategoryListBean> categoryList;

    public ArrayList<ChannelListBean> getChannelList() {
        return channelList;
    }

    public ArrayList<CategoryListBean> getCategoryList() {
        return categoryList;
    }
}
