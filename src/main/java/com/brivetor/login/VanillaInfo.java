/*
 * Plain bean that NativeLogin fills from login, reconnect and server-reconnect JSON through
 * fastjson. Fastjson matches JSON keys through the setters, e.g. setCms_url takes the key
 * "cms_url". Keys absent from the reply leave fields at their defaults. The cmd value comes from
 * CmdBase, and NativeLogin returns it after a successful handleMessage.
 */
package com.brivetor.login;

public class VanillaInfo extends CmdBase {
    /**
     * Primitive int, so a reply without "result" leaves it 0, not null.
     */
    private int result;
    private String magic;
    private String flag;
    private String cms_url;
    /**
     * Kept as text even when the reply holds a number; callers parse it themselves.
     */
    private String days;
    private String cms_type;
    private String message;
    private String account;//使用的账户名
    private String user_agent;
    private String token;
    private String phone_code;
    /**
     * Like the other string fields, null when the reply omits it.
     */
    private String cekey;

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMagic() {
        return this.magic;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCms_url() {
        return this.cms_url;
    }

    public void setCms_url(String cms_url) {
        this.cms_url = cms_url;
    }

    public String getDays() {
        return this.days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getCms_type() {
        return this.cms_type;
    }

    public void setCms_type(String cms_type) {
        this.cms_type = cms_type;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUser_agent() {
        return this.user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone_code() {
        return this.phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }

    public String getCekey() {
        return this.cekey;
    }

    public void setCekey(String cekey) {
        this.cekey = cekey;
    }

    /**
     * Prefixes CmdBase's own text, so cmd and other base fields appear before these values.
     */
    @Override
    public String toString() {
        return super.toString() + "VanillaInfo{" +
                "result=" + result +
                ", magic='" + magic + '\'' +
                ", flag='" + flag + '\'' +
                ", cms_url='" + cms_url + '\'' +
                ", days='" + days + '\'' +
                ", cms_type='" + cms_type + '\'' +
                ", message='" + message + '\'' +
                ", account='" + account + '\'' +
                ", user_agent='" + user_agent + '\'' +
                ", token='" + token + '\'' +
                ", phone_code='" + phone_code + '\'' +
                ", cekey='" + cekey + '\'' +
                '}';
    }
}
