/*
 * One category or column: numeric id, display name, image and a columnType code.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:分类（栏目）
 */
public class CategoryListBean implements Serializable {
    private int id;
    private String name;
    private String img;
    // "2" is the adult column
    private String columnType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    /**
     * columnType is a String, so compare it with equals, not ==.
     */
    public String getColumnType() {
        return columnType;
    }
}
