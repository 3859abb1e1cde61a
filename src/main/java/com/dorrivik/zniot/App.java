/*
 * onCreate fills both static fields, so App.self and mClient stay null until the Application
 * object has been created.
 */
package com.dorrivik.zniot;

import android.app.Application;

import com.inuker.bluetooth.library.BluetoothClient;

/** 应用入口：保存自身引用和全局蓝牙客户端 */
public class App extends Application {

    public static App self;
    public static BluetoothClient mClient;

    @Override
    public void onCreate() {
        super.onCreate();
        self = this;
        mClient = new BluetoothClient(this);
    }
}
