/*
 * Platform description sent as a fastjson-serialised CmdBase, with run_data kept out of the JSON.
 * The constructor fixes sw_model and builds android_version as model, SDK level and release joined
 * by "-", e.g. "X1-28-9". Setters normalise input: the chip id is padded to a fixed length, and
 * MAC strings lose their separators.
 */
package com.brivetor.login;

import android.os.Build;

import com.alibaba.fastjson.annotation.JSONField;

public class PlatformInfo extends CmdBase {

    private String chipid;//芯片号
    private String ptl_version;//ptl version
    private String sw_model;//软件模型
    /**
     * serialize = false leaves run_data out of JSON output while its getter and setter still work
     * in Java.
     */
    @JSONField(serialize = false)
    private String run_data;//运行数据
    private String c_date;//编译时间
    private String sw_version;//软件版本
    private String wifi_mac;//WIFI网卡MAC
    private String ethernet_mac;//网口MAC
    private String android_version;//附加信息

    public PlatformInfo(String ptl_version) {
        this.ptl_version = ptl_version;
        this.sw_model = "30000";
        this.android_version = Build.MODEL + "-" + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE;


    }


    /**
     * Splits c_date on "-" and parses the piece at index, e.g. "3-15-2" with index 1 gives 15,
     * returned as the char with that code. A null c_date, an index out of range or a non-numeric
     * piece gives 0.
     */
    public char getBuildDate(int index) {
        int val = 0;
        try {
            val = Integer.parseInt(c_date.split("-")[index]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (char) val;
    }

    public String getChipid() {
        return chipid;
    }

    /**
     * Always stores exactly 30 characters: null becomes "", ids over 26 characters are cut to 26,
     * and "0755" is padded with zeros to fill the rest. For example, "ABC" gets "0755" plus 23
     * zeros.
     */
    public void setChipid(String chipid) {
        String id = chipid == null ? "" : chipid;
        if (id.length() > 26) {
            id = id.substring(0, 26);
        }
        String prefix = "0755";
        while (id.length() + prefix.length() < 30) {
            prefix = prefix + "0";
        }
        this.chipid = prefix + id;
    }

    public String getPtl_version() {
        return ptl_version;
    }

    public String getSw_model() {
        return sw_model;
    }

    public String getRun_data() {
        return run_data;
    }

    public void setRun_data(String run_data) {
        this.run_data = run_data;
    }

    public String getC_date() {
        return c_date;
    }

    public void setC_date(String c_date) {
        this.c_date = c_date;
    }

    public String getSw_version() {
        return sw_version;
    }

    public void setSw_version(String sw_version) {
        this.sw_version = sw_version;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    /**
     * A null argument is ignored and the previous value stays; otherwise colons and dots are
     * removed, e.g. "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E".
     */
    public void setWifi_mac(String wifi_mac) {
        if (wifi_mac != null) {
            if (wifi_mac.contains(":")) {
                wifi_mac = wifi_mac.replace(":", "");
            }

            if (wifi_mac.contains(".")) {
                wifi_mac = wifi_mac.replace(".", "");
            }

            this.wifi_mac = wifi_mac;
        }

    }

    public String getEthernet_mac() {
        return ethernet_mac;
    }

    /**
     * Same rules as setWifi_mac: null keeps the old value, and colons and dots are stripped.
     */
    public void setEthernet_mac(String ethernet_mac) {
        if (ethernet_mac != null) {
            if (ethernet_mac.contains(":")) {
                ethernet_mac = ethernet_mac.replace(":", "");
            }

            if (ethernet_mac.contains(".")) {
                ethernet_mac = ethernet_mac.replace(".", "");
            }

            this.ethernet_mac = ethernet_mac;
        }

    }

    public String getAndroid_version() {
        return android_version;
    }

    /**
     * Unlike the JSON output, this text includes run_data.
     */
    @Override
    public String toString() {
        return super.toString() + "PlatformInfo{" +
                "chipid='" + chipid + '\'' +
                ", ptl_version='" + ptl_version + '\'' +
                ", sw_model='" + sw_model + '\'' +
                ", run_data='" + run_data + '\'' +
                ", c_date='" + c_date + '\'' +
                ", sw_version='" + sw_version + '\'' +
                ", wifi_mac='" + wifi_mac + '\'' +
                ", ethernet_mac='" + ethernet_mac + '\'' +
                ", android_version='" + android_version + '\'' +
                '}';
    }


}
