/*
 * Request body for rating a programme: the inherited session fields plus the programme id and a
 * rating value.
 */
package com.brivetor.stv.popvod.http.requestBean;

/**
 * 功能:提交评分
 */
public class EvaluateCommitParams extends BaseParams {
    private int programmeId;
    // 1 to 4
    private int rating;

    public void setProgrammeId(int programmeId) {
        this.programmeId = programmeId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
