/*
 * Shows short toasts through the application context and keeps only the latest one on screen.
 */
package com.dorrivik.zniot.utils;

import android.widget.Toast;

import com.dorrivik.zniot.App;

/** 全局提示，新提示替换旧提示 */
public class ToastUtil {

    private static Toast toast;

    public static void show(String msg) {
        // Cancelling first stops old messages from queueing up behind the new one.
        cancel();
        toast = Toast.makeText(App.self, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
