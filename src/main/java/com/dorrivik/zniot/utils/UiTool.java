/*
 * Copies plain text to the system clipboard under the fixed label "text".
 */
package com.dorrivik.zniot.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class UiTool {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label describes the clip only; pasting gives just the text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
