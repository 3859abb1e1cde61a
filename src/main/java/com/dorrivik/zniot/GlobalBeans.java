/*
 * Holds one process-wide instance. initForMainUI replaces it with a fresh one carrying a new
 * EventCenter, and getSelf returns null before that call or after onTerminate.
 */
package com.dorrivik.zniot;

import android.app.Application;

import com.dorrivik.zniot.biz.EventCenter;

/** 主界面运行期间共享的对象 */
public class GlobalBeans {

    private static GlobalBeans self;

    private EventCenter eventCenter;

    public static GlobalBeans getSelf() {
        return self;
    }

    public static void initForMainUI(Application app) {
        GlobalBeans beans = new GlobalBeans();
        beans.eventCenter = new EventCenter();
        self = beans;
    }

    public EventCenter getEventCenter() {
        return eventCenter;
    }

    /** 退出时释放，下次进入主界面重新创建 */
    public void onTerminate() {
        // Only the current instance clears the reference, so a stale one cannot drop a newer one.
        if (self == this) self = null;
    }
}
