/*
 * FrameActivity reads rightText once in onCreate and forwards each tap on that button.
 */
package com.dorrivik.zniot.actlink;

import android.view.View;

/** 片段实现后，FrameActivity 标题栏显示右侧按钮 */
public interface NaviRightListener {
    String rightText();

    void onRightClicked(View view);
}
