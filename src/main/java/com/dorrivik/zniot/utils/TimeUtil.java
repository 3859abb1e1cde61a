/*
 * Formats the current moment in the device's time zone, creating a new formatter on every call.
 */
package com.dorrivik.zniot.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
