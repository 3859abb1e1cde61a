/*
 * Plain public static strings that any code may read or reassign at run time.
 */
package com.dorrivik.zniot;

public class AppConsts {
    /** 版本：0 平台版（默认）；1 单机版 */
    public static String banben = "0";
    /** 当前连接的蓝牙设备地址 */
    public static String mac = "";
}
