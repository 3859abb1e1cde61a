/*
 * Abstract presenter base that keeps model, view and context in public fields; setMV and
 * setContext must run before use, since all three start null.
 */
package com.dorrivik.zniot.bean;

import android.content.Context;

import com.dorrivik.zniot.utils.IPresenter;

public abstract class BasePresenter<M, V> implements IPresenter {
    private static final String TAG = "BasePresenter";
    public M mModel;
    public V mView;
    public Context mContext;

    public void setMV(M model, V v) {
        this.mModel = model;
        this.mView = v;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

}
