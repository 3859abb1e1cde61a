/*
 * onCreate makes sure GlobalBeans exists. Both onCreate and onResume record the activity in
 * ActivityWatcher, so the page most recently created or resumed is the current one.
 */
package com.dorrivik.zniot.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.zniot.GlobalBeans;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.biz.ActivityWatcher;
import com.dorrivik.zniot.biz.EventCenter;

/** 所有页面的基类：取得全局对象和事件中心，并登记当前页面 */
public class BaseFragAct extends FragmentActivity {

    protected EventCenter eventCenter;
    protected GlobalBeans beans;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 直接打开的子页面（未经主界面）也要有全局对象
        if (GlobalBeans.getSelf() == null)
            GlobalBeans.initForMainUI(getApplication());
        // beans and eventCenter are set before super.onCreate, so fragments restored there can
        // already use them.
        beans = GlobalBeans.getSelf();
        eventCenter = beans.getEventCenter();
        super.onCreate(savedInstanceState);
        ActivityWatcher.setCurAct(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityWatcher.setCurAct(this);
    }

    /** EventBus 消息，注册了 EventBus 的子类覆盖并加 @Subscribe */
    public void sendmessage(SendmessageBean sendmessageBean) {
    }
}
