/*
 * Reads and writes string settings in one private preferences file. When the caller passes no
 * context, it falls back to the application object.
 */
package com.dorrivik.zniot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrivik.zniot.App;

/** 应用设置，全部存在一个 SharedPreferences 文件里 */
public class SharePrefUtil {

    /**
     * Every key in the app lives in this one file, so renaming it leaves all stored settings
     * behind.
     */
    private static final String FILE = "zniot_prefs";

    private static SharedPreferences prefs(Context context) {
        // 片段已离开页面时 context 为 null，改用应用本身
        return (context != null ? context : App.self).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** 同步写入：切换语言后会立即结束进程 */
    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
