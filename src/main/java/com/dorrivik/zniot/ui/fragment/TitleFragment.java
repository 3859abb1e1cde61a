/*
 * Base for pages hosted in FrameActivity: onAttach stores the context and, only when the host
 * really is a FrameActivity, the same object as act, so act stays null under any other host and
 * subclasses that touch act.titleTv need that host.
 */
package com.dorrivik.zniot.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dorrivik.zniot.ui.activity.FrameActivity;
import com.dorrivik.zniot.utils.KeyboardUtil;

/** FrameActivity 中带标题栏的页面片段 */
public abstract class TitleFragment extends CachableFrg {

    /** 宿主页面 */
    protected FrameActivity act;
    /**
     * Set in onAttach and null before the fragment is attached.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof FrameActivity) act = (FrameActivity) context;
    }

    /** 标题栏文字，FrameActivity 打开时设置；页面也可自己设 act.titleTv */
    public String getTitleName() {
        return "";
    }

    protected void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getActivity());
    }

    // 子类自己创建视图，不用缓存视图的这两步
    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected int rootLayout() {
        return 0;
    }
}
