/*
 * Base fragment that caches its inflated view and reuses it when the view is recreated, and loads
 * user and location values from shared preferences in onCreate. It keeps userId in step with login
 * and logout events. onCreate registers the fragment with both the default EventBus and the app's
 * EventCenter, and onDestroy undoes both registrations, so the two must stay matched. Subclasses
 * supply the layout through rootLayout and set up their views in initView, which runs only on the
 * first inflation. A language-switch message reapplies the stored language to this fragment's
 * resources, and helpers show and hide one reusable ProgressDialog.
 */
package com.dorrivik.zniot.ui.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.zniot.GlobalBeans;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.biz.EventCenter;
import com.dorrivik.zniot.http.OkHttpHelper;
import com.dorrivik.zniot.utils.ScreenUtil;
import com.dorrivik.zniot.utils.SharePrefUtil;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CachableFrg extends Fragment implements EventCenter.EventListener {

    public String userId;
    public String city;
    public String cityId;
    public String lat;
    public String lng;
    protected int screenWidth;
    protected EventCenter eventCenter;

    public OkHttpHelper mOkHttpHelper;

    ProgressDialog dialog;
    protected GlobalBeans beans;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isRegistered check stops a repeated onCreate on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        beans = GlobalBeans.getSelf();
        eventCenter = beans.getEventCenter();
        // Only login and logout events are subscribed here, so these are the only types onEvent
        // receives from this registration.
        eventCenter.registEvent(this, EventCenter.EventType.EVT_LOGIN);
        eventCenter.registEvent(this, EventCenter.EventType.EVT_LOGOUT);

        mOkHttpHelper = OkHttpHelper.getInstance();
        // userId is null when no "uid" is stored and is refreshed later by onEvent; cityId, city,
        // lat and lng fall back to the given defaults when their keys are unset.
        userId = SharePrefUtil.getString(getContext(), "uid", null);
        cityId = SharePrefUtil.getString(getContext(), "currentcityid", "defaultcityid");

        city = SharePrefUtil.getString(getContext(), "city", "北京");
        lat = SharePrefUtil.getString(getContext(), "lat", "39.91095");
        lng = SharePrefUtil.getString(getContext(), "lng", "116.403981");
    }

    /**
     * Kept across onDestroyView, so a fragment returning from the back stack reuses the same view
     * tree and bound fields instead of inflating again.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates without attaching, because the container adds the returned view
        // itself, then binds the @BindView fields and runs initView once.
        if (rootView == null) {
            rootView = inflater.inflate(rootLayout(), container, false);
            ButterKnife.bind(this, rootView);
            initView(savedInstanceState);
        } else {
            // A reused view may still be attached to its old container. A View can have only one
            // parent, so it is detached here, or adding it again would throw
            // IllegalStateException.
            ViewGroup frameLayout = (ViewGroup) rootView.getParent();
            if (frameLayout != null) {
                frameLayout.removeView(rootView);
            }
        }

        // Runs on every onCreateView, including reuse, so the transparent status bar with dark
        // icons is reapplied each time the view is shown.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparency)
                .autoDarkModeEnable(true)
                .init();

        screenWidth = ScreenUtil.getScreenWidth(getContext());

        return rootView;
    }

    /**
     * Runs on the main thread for EventBus messages, and only the language-switch type acts. It
     * reads the stored "language" (default "zh"), writes the same value back, sets it as the
     * default Locale and updates this fragment's resource configuration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    public void sendmessage(SendmessageBean sendmessageBean){
        //根据接口判断是否是语言切换，然后更改语言
        if(sendmessageBean.type.equals("切换语言")){
            // For example, a stored "ru" gives Locale ru_RU and a missing key gives zh_CN. A value
            // other than ko, ru, en or zh matches no case, so nothing changes.
            switch (SharePrefUtil.getString(getContext(),"language","zh")){
                case "ko":
                    SharePrefUtil.saveString(getContext(),"language","ko");
                    Locale koreaLocale = new Locale("ko", "KR");
                    Locale.setDefault(koreaLocale);
                    Configuration koreaConfig = new Configuration();
                    koreaConfig.locale = koreaLocale;
                    getResources().updateConfiguration(koreaConfig, getResources().getDisplayMetrics());
                    break;
                case "ru":
                    SharePrefUtil.saveString(getContext(),"language","ru");
                    Locale russia = new Locale("ru", "RU");
                    Locale.setDefault(russia);
                    Configuration configuration = new Configuration();
                    configuration.locale = russia;
                    getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
                    break;
                case "en":
                    SharePrefUtil.saveString(getContext(),"language","en");
                    Locale usa = new Locale("en", "US");
                    Locale.setDefault(usa);
                    Configuration usaConfig = new Configuration();
                    usaConfig.locale = usa;
                    getResources().updateConfiguration(usaConfig, getResources().getDisplayMetrics());
                    break;
                case "zh":
                    SharePrefUtil.saveString(getContext(),"language","zh");
                    Locale china = new Locale("zh", "CN");
                    Locale.setDefault(china);
                    Configuration config = new Configuration();
                    config.locale = china;
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                    break;
            }
        }
    }

    /**
     * Called once, right after the first inflation and binding, so bound fields are non-null
     * inside it; the bundle is the one passed to that onCreateView.
     */
    protected abstract void initView(Bundle savedInstanceState);
    /**
     * Layout resource id that is inflated once and cached as rootView.
     */
    protected abstract int rootLayout();

    /**
     * Resolves both string resource ids and passes them to the String overload.
     */
    protected void showProgressDialog(int title, int msg) {
        showProgressDialog(getString(title), getString(msg));
    }

    /**
     * The first call creates and shows the dialog for the host activity. Later calls reuse that
     * instance, updating its title and message and showing it again.
     */
    protected void showProgressDialog(String title, String msg) {
        if (dialog == null)
            dialog = ProgressDialog.show(getActivity(), title, msg);
        else {
            dialog.setTitle(title);
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    /**
     * Any exception from dismiss is swallowed, including the NullPointerException raised when no
     * dialog was ever shown.
     */
    protected void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Must match the two registrations in onCreate; eventCenter is assigned there, so this
        // depends on onCreate having run.
        eventCenter.unregistEvent(this, EventCenter.EventType.EVT_LOGIN);
        eventCenter.unregistEvent(this, EventCenter.EventType.EVT_LOGOUT);
    }

    /**
     * Both login and logout re-read "uid", so userId follows whatever is stored at that moment, or
     * null if the key is absent.
     */
    @Override
    public void onEvent(EventCenter.HcbEvent event) {
        switch (event.type) {
            case EVT_LOGIN:
            case EVT_LOGOUT:
                userId = SharePrefUtil.getString(getActivity(), "uid", null);
                break;
        }
    }
}
