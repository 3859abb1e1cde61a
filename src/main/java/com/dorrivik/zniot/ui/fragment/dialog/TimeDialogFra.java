/*
 * Centered dialog with start and end fields: tapping either one opens a fresh time picker that
 * writes into that field, cancel closes, and confirm checks both fields before passing their text
 * to the callback and closing. Views are bound with ButterKnife in onCreateView and released in
 * onDestroyView, and onResume sizes the window each time it shows. The callback from
 * setOnItemClick must be set before confirm is tapped.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.utils.AppUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Centered dialog for a custom range: start and end time picked with the time picker, both
 * handed to OnItemClick as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeDialogFra extends DialogFragment implements View.OnClickListener {

    View frView;
    Window window;
    Unbinder unbinder;
    @BindView(R.id.tvStart)
    TextView tvStart;
    @BindView(R.id.tvEnd)
    TextView tvEnd;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    private OnItemClick onItemClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; the window size is set in onResume instead.
        frView = inflater.inflate(R.layout.dialog_time, null);
        unbinder = ButterKnife.bind(this, frView);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        return frView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvStart:
            case R.id.tvEnd:
                // The picked time goes into the tapped field.
                final TextView tv = (TextView) view;
                // A new picker is built on every tap, and nothing passes the field's current text
                // into it.
                new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The formatted text stays in the field, and confirm later hands it on
                        // unchanged.
                        tv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                    }
                }).setType(new boolean[]{true, true, true, true, true, true}).build().show();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvConfirm:
                // Only emptiness is checked; both texts are passed on as they stand.
                if (StringUtil.isEmpty(tvStart.getText().toString()) || StringUtil.isEmpty(tvEnd.getText().toString())) {
                    ToastUtil.show(getString(R.string.请选择时间));
                    // Returning here keeps the dialog open so the missing time can still be
                    // picked.
                    return;
                }
                onItemClick.onItemClick(tvStart.getText().toString(), tvEnd.getText().toString());
                dismiss();
                break;
        }
    }

    public TimeDialogFra setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.ani_bottom);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Same transparent background and animation as the bottom dialogs, but centered and 50
        // narrower than the width AppUtil reports.
        attributes.width = AppUtil.getScreenWidth(getContext()) - 50;
        window.setAttributes(attributes);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public interface OnItemClick {
        void onItemClick(String startTime, String endTime);
    }
}
