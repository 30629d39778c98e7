/*
 * Top-level response holder carrying a message, a result string, a content version number, and
 * category and channel sections. The getters return the stored values with no defaults.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:底层的实体对象层，主要是用来做返回数据的解析
 */
public class RootBean implements Serializable {
    private String message;
    /**
     * The category and channel sections stay null until set.
     */
    private CategoryBean category;
    /**
     * The result is a String here, while MsgRootBean and TagResultBean keep it as an int.
     */
    private String result;
    /**
     * This is a primitive int, so it reads 0 when never set.
     */
    private int contentVersion;

    private ChannelListBean channel;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(int contentVersion) {
        this.contentVersion = contentVersion;
    }

    public ChannelListBean getChannel() {
        return channel;
    }

    public void setChannel(ChannelListBean channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Prints result first rather than in declaration order, and includes the nested beans
        // through their own toString.
        return "RootBean{" +
                "result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", contentVersion=" + contentVersion +
                ", category=" + category +
                ", channel=" + channel +
                '}';
    }
}
