/*
 * A tag type with its name and tags; the nested TagBean id-and-name pair is also the type of
 * ChannelListBean's tagList.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:标签类型及其标签
 */
public class TagTypeBean implements Serializable {
    private String name;
    private ArrayList<TagBean> taglist;

    public String getName() {
        return name;
    }

    public ArrayList<TagBean> getTaglist() {
        return taglist;
    }

/**
 * Static nested, so it can be created and serialized without a TagTypeBean instance.
 */
public static class TagBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
}
