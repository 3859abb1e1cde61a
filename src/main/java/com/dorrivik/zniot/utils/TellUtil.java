/*
 * Starts a phone call to a number, or opens the dialer with the number filled in when the call
 * permission is missing.
 */
package com.dorrivik.zniot.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TellUtil {

    /** 有拨号权限直接呼叫，否则打开拨号盘 */
    public static void tell(Context context, String number) {
        boolean canCall = context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires a new task. Without this flag the platform throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
