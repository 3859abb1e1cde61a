/*
 * Bottom payment-choice dialog: onCreateView inflates dialog_pay, binds its three views with
 * ButterKnife and sends all their clicks to onClick, which reports the picked type and closes.
 * onResume styles the window each time it comes up, and onDestroyView releases the bindings.
 * setOnItemClick must be called before show, because onClick calls the callback directly.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.utils.AppUtil;

/**
 * Bottom dialog choosing the payment way: WeChat hands "1", Alipay "2" to OnItemClick.
 */
public class PayDialogFra extends DialogFragment implements View.OnClickListener {

    View frView;
    Window window;
    Unbinder unbinder;
    @BindView(R.id.imDismiss)
    ImageView imDismiss;
    @BindView(R.id.llWechat)
    LinearLayout llWechat;
    @BindView(R.id.llAlipay)
    LinearLayout llAlipay;

    private OnItemClick onItemClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must come before the dialog's content view is set, which DialogFragment does after
        // onCreateView returns, so it cannot move later.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.dialog_pay, null);
        unbinder = ButterKnife.bind(this, frView);
        imDismiss.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llAlipay.setOnClickListener(this);
        return frView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llWechat:
                onItemClick.onItemClick("1");
                break;
            case R.id.llAlipay:
                onItemClick.onItemClick("2");
                break;
        }
        // Every tap reaches this line, so imDismiss, which has no case of its own, just closes the
        // dialog.
        dismiss();
    }

    public PayDialogFra setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is styled here because it exists once the dialog shows; bottom gravity plus
        // the full screen width from AppUtil make the dialog span the bottom edge.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.ani_bottom);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = AppUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public interface OnItemClick {
        /**
         * type: "1" 微信, "2" 支付宝
         */
        void onItemClick(String type);
    }
}
