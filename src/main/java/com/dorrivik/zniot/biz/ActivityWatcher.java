/*
 * Static holder of one FragmentActivity reference; curAct returns whatever setCurAct stored last,
 * or null before any call.
 */
package com.dorrivik.zniot.biz;

import androidx.fragment.app.FragmentActivity;


public class ActivityWatcher {
    private static FragmentActivity curAct;

    public static void setCurAct(FragmentActivity act){
        curAct = act;
    }

    public static FragmentActivity curAct(){
        return curAct;
    }
}
