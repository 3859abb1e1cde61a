/*
 * Runs a one-minute countdown on a text view, showing the seconds left. At the end it restores the
 * view's original text and clickability.
 */
package com.dorrivik.zniot.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 获取验证码按钮的 60 秒倒计时，计时中不可点 */
public class TimerUtil {

    private final TextView textView;

    public TimerUtil(TextView textView) {
        this.textView = textView;
    }

    public void timers() {
        // Saved before the countdown overwrites it, so onFinish can put back the original label.
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59001 ms left shows 60s and 1000 ms shows 1s; the label never
                // reads 0s.
                textView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                textView.setText(text);
                textView.setEnabled(true);
            }
        }.start();
    }
}
