/*
 * Provides a blank test for strings and a lookup of this app's own package info.
 */
package com.dorrivik.zniot.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class StringUtil {

    /** null、空串或只有空白 */
    public static boolean isEmpty(String s) {
        // trim removes leading and trailing characters up to and including space, so a string of
        // spaces and tabs counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /** 本应用的包信息，取不到时为 null */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package fields only, such as version name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
