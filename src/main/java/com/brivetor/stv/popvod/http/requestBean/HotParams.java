/*
 * Paged listing request: orderby picks the sort, and pageNum with pageSize select the page, next
 * to the inherited session fields.
 */
package com.brivetor.stv.popvod.http.requestBean;

/**
 * 功能:按排序查询（new/hot/best）
 */
public class HotParams extends BaseParams {
    private String orderby;
    private int pageNum;
    private int pageSize;

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
