/*
 * Builds a titleless dialog from a fixed layout with a message and one or two buttons. Everything
 * is set up in the constructor, and the callback is attached afterwards through a chained setter.
 * Any button click closes the dialog first and then reports which side was pressed.
 */
package com.dorrivik.zniot.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorrivik.zniot.R;

/** 提示对话框：一段文字和左右两个按钮，左按钮文字为空时只留右按钮 */
public class NormalDialog extends Dialog implements View.OnClickListener {

    private OnButtonClick onButtonClick;

    public NormalDialog(Context context, String message, String leftText, String rightText, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_normal);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.tvMessage)).setText(message);
        TextView tvLeft = findViewById(R.id.tvLeft);
        TextView tvRight = findViewById(R.id.tvRight);
        tvRight.setText(rightText);
        // vLine goes with the left button: both are hidden when there is no left text.
        if (TextUtils.isEmpty(leftText)) {
            tvLeft.setVisibility(View.GONE);
            findViewById(R.id.vLine).setVisibility(View.GONE);
        } else {
            tvLeft.setText(leftText);
        }
        // The hidden left button still gets the listener, but a GONE view receives no clicks.
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public NormalDialog setOnButtonClickListener(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed even when no listener is set. Any view other than tvLeft counts
        // as the right button.
        dismiss();
        if (onButtonClick == null) return;
        if (v.getId() == R.id.tvLeft) onButtonClick.OnLeftClick();
        else onButtonClick.OnRightClick();
    }

    public interface OnButtonClick {
        void OnLeftClick();

        void OnRightClick();
    }
}
