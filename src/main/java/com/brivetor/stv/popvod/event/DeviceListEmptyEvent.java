package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:设备列表已空
 */
public class DeviceListEmptyEvent implements Serializable {

}
