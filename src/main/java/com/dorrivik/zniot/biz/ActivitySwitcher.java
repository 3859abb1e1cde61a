/*
 * Every page opens as a FrameActivity that rebuilds the fragment from its class name. Fragments
 * are therefore passed as classes, not instances, and need a public no-argument constructor for
 * the fragment factory.
 */
package com.dorrivik.zniot.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorrivik.zniot.ui.activity.FrameActivity;

/** 在 FrameActivity 中打开页面片段 */
public class ActivitySwitcher {

    public static void startFragment(Activity act, Class<? extends Fragment> frg) {
        startFragment(act, frg, null);
    }

    public static void startFragment(Activity act, Class<? extends Fragment> frg, Bundle bundle) {
        act.startActivity(frameIntent(act, frg, bundle));
    }

    /**
     * This path sends no arguments, though the fragment still receives an empty Bundle. The result
     * arrives in the calling activity's onActivityResult.
     */
    public static void startFrgForResult(Activity act, Class<? extends Fragment> frg, int requestCode) {
        act.startActivityForResult(frameIntent(act, frg, null), requestCode);
    }

    private static Intent frameIntent(Activity act, Class<? extends Fragment> frg, Bundle bundle) {
        Intent intent = new Intent(act, FrameActivity.class);
        intent.putExtra(FrameActivity.EXTRA_FRAGMENT, frg.getName());
        // 片段都直接读 getArguments()，没有参数时也给一个空的
        intent.putExtra(FrameActivity.EXTRA_ARGS, bundle != null ? bundle : new Bundle());
        return intent;
    }
}
