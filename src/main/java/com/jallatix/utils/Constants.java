/*
 * Shared app-wide values: two mutable strings assigned at runtime, and fixed Handler message codes
 * for update and network states.
 */
package com.jallatix.utils;

public class Constants {
    // 程序名称
    public static String APP_NAME;

    // 网上下载/更新地址
    public static String DOWN_UPDATE_URL;
    // Handler消息编码
    public final static int HANDLER_UPDATE = 20; // 判断是否有更新版本
    public final static int HANDLER_UPDATE_NOW = 200; // 版本更新
    public final static int HANDLER_NET_WRONG = 21; // 网路出错
    public final static int HANDLER_NO_NET = 22; // 没有网路
}
