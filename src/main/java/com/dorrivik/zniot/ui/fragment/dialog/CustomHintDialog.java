/*
 * Centered message dialog with a single button. The constructor builds the whole window and sets
 * the title, content and button text, and the button only dismisses the dialog.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrivik.zniot.R;

public class CustomHintDialog extends Dialog {

    private TextView contentTv;
    private TextView titleTv;
    private TextView confirmTv;

    private Context context;
    /**
     * The context must be an Activity, since its window manager supplies the display width; any
     * other Context fails the cast with ClassCastException. The width is four fifths of the
     * display (1080 px gives 864) and the background is dimmed to half.
     */
    public CustomHintDialog(Context mContext, String title, String tContent, String confirmTx) {
        super(mContext, R.style.Theme_dialog);
        this.context = mContext;
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.layout_custom_hint);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.getWidth() * 4 / 5;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A touch outside the dialog also dismisses it.
        setCanceledOnTouchOutside(true);
        // The views are looked up only after setContentView, because before that they are not in
        // the window.
        contentTv = findViewById(R.id.contentTv);
        contentTv.setText(tContent);
        titleTv = findViewById(R.id.tvTitle);
        titleTv.setText(title);
        confirmTv = findViewById(R.id.confirmTv);
        confirmTv.setText(confirmTx);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
