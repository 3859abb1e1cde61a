// Stand-in for BluetoothKit's BluetoothLog: verbose lines to the Android log.
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {
    public static void v(String msg) {
        Log.v("BluetoothLog", msg);
    }
}
