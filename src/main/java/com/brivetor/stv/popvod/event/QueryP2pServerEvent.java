package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:没有可切换的P2P服务器，请求服务器列表
 */
public class QueryP2pServerEvent implements Serializable {

}
