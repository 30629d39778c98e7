/*
 * App info or update response that extends VersionBean with a result code, an integer versioncode,
 * a download url and md5, an image and per-language introduction links.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.util.ArrayList;

/**
 * 功能:应用信息/版本更新结果（明文）；是 VersionBean，供版本说明列表使用
 */
public class MsgResultBean extends VersionBean {
    private String result;
    /**
     * A primitive int, so a missing versioncode reads 0.
     */
    private int versioncode;
    private String url;
    private String md5;
    // QR image
    private String img;
    private ArrayList<IntroductionUrlBean> introductionList;

    public String getResult() {
        return result;
    }

    /**
     * The only setter here, so result is the one field code can change after parsing.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getImg() {
        return img;
    }

    public ArrayList<IntroductionUrlBean> getIntroductionList() {
        return introductionList;
    }
}
