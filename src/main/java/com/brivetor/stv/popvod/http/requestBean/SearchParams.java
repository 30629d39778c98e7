/*
 * Parameters for search and listing pages: a keyword, a sort order, three id lists for filtering,
 * paging, an unlock flag and a digest string, on top of the session fields.
 */
package com.brivetor.stv.popvod.http.requestBean;

import java.util.ArrayList;

/**
 * 功能:搜索及二级页查询
 */
public class SearchParams extends BaseParams {
    private String keyword;
    // the "resource_sort" preference, 0 to 4
    private int orderType;
    /**
     * The setters store the caller's list itself, not a copy, so changing that list afterwards
     * changes what this object will send.
     */
    private ArrayList<Integer> types;
    private ArrayList<Integer> tagids;
    private ArrayList<Integer> columnids;
    /**
     * Boxed Integer, unlike HotParams, so pageNum and pageSize stay null until set.
     */
    private Integer pageNum;
    private Integer pageSize;
    /**
     * The setter is named setUnlock while the field keeps the name isUnlock.
     */
    private boolean isUnlock;
    private String md5Digest;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setTypes(ArrayList<Integer> types) {
        this.types = types;
    }

    public void setTagids(ArrayList<Integer> tagids) {
        this.tagids = tagids;
    }

    public void setColumnids(ArrayList<Integer> columnids) {
        this.columnids = columnids;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }

    public void setMd5Digest(String md5Digest) {
        this.md5Digest = md5Digest;
    }
}
