/*
 * Request that reports one play of a programme, identified by its integer id.
 */
package com.brivetor.stv.popvod.http.requestBean;

/**
 * 功能:提交播放次数
 */
public class PlayTimeCommitParams extends BaseParams {
    private int programmeId;

    public void setProgrammeId(int programmeId) {
        this.programmeId = programmeId;
    }
}
