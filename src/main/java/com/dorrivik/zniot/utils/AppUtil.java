/*
 * Passes screen width queries straight through to ScreenUtil.getScreenWidth.
 */
package com.dorrivik.zniot.utils;

import android.content.Context;

public class AppUtil {

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }
}
