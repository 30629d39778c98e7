/*
 * Server address list; the getter returns null when the response has no servers array.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:P2P 服务器列表（host:port）
 */
public class P2pServerBean implements Serializable {
    private ArrayList<String> servers;

    public ArrayList<String> getServers() {
        return servers;
    }
}
