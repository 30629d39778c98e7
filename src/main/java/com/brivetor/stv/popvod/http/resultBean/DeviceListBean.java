/*
 * Wraps the device list from the response; getDevices returns null when the response has no
 * devices array.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:子设备列表
 */
public class DeviceListBean implements Serializable {
    private ArrayList<DeviceBean> devices;

    public ArrayList<DeviceBean> getDevices() {
        return devices;
    }
}
