/*
 * Shows a non-cancelable ProgressDialog while a request is in flight. With a null context it makes
 * no dialog, and the callbacks just skip it.
 */
package com.dorrivik.zniot.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.dorrivik.zniot.R;

import okhttp3.Request;
import okhttp3.Response;

/** 请求期间显示加载框的回调，调用方只需实现 onSuccess 和 onError */
public abstract class SpotsCallBack<T> extends BaseCallback<T> {

    private ProgressDialog dialog;

    public SpotsCallBack(Context context) {
        if (context != null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.加载中));
            dialog.setCancelable(false);
        }
    }

    @Override
    public void onBeforeRequest(Request request) {
        if (dialog != null) dialog.show();
    }

    @Override
    public void onFailure(Request request, Exception e) {
        dismiss();
    }

    @Override
    public void onResponse(Response response) {
        dismiss();
    }

    /**
     * Called on both failure and response. Because onResponse runs before onSuccess or onError,
     * the dialog is gone before the subclass handles the result.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
