/*
 * Version note: name, a long creation time and update text; MsgResultBean extends it.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:版本说明
 */
public class VersionBean implements Serializable {
    private String versionname;
    /**
     * A primitive long, so a missing value reads 0.
     */
    private long createTime;
    private String updatecontent;

    public String getVersionname() {
        return versionname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }
}
