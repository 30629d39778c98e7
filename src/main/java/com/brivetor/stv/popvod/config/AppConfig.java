/*
 * Holds process-wide settings in public static fields that other code reads and writes directly,
 * with no synchronization. Every field returns to these defaults each time the process starts.
 */
package com.brivetor.stv.popvod.config;

import java.util.ArrayList;

/**
 * desc: 应用信息[AppConfig]
 */
public class AppConfig {

    public static boolean loginEnabled = true;
    /**强制启动登录**/
    public static boolean forceLogin = false;
    /**
     * 使用测试环境
     */
    public static boolean debugMode = false;

    /**登录跳转来源**/
    public static String loginFromPlayInfo = "login_from_play_info";

    /**
     * This field has no initializer, so it is null until some caller assigns a list.
     */
    public static ArrayList<String> p2pServers;

    /**来自首页的跳转*/
    public static boolean jumpToHome = false;

    /**是否播放过节目*/
    public static  boolean hasPlayed = false;
    /**上次播放节目路径**/
    public static String lastPlayUrl = "";

    public static boolean autoPlayNext = true;
    /**上次播放的频道id**/
    public static String lastChannelId = "";

    public static boolean isVip = false;

    public static String lastTitle = "";

    /**激活码已更换，首页最新列表需重新加载**/
    public static boolean codeChanged = false;

}
