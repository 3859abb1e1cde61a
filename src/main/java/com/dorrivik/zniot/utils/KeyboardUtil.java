/*
 * Hides the soft keyboard for an activity's window.
 */
package com.dorrivik.zniot.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /** 收起软键盘 */
    public static void hideKeyboard(Activity activity) {
        // A null activity is ignored.
        if (activity == null) return;
        // When nothing has focus, the decor view is used instead, so there is always a window
        // token to pass to the input method manager.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
