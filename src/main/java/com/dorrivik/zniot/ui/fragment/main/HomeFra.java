/*
 * Drives a home screen that lists devices, shows status counts, puts device markers on a map and
 * offers filters, search, adding devices and a language switch. With no stored "appToken", the
 * list comes only from the JSON device records kept in preferences under "data", and refresh and
 * paging are turned off. With a token, shebei_page loads pages from the server, puts the local
 * records first on page 1 and adds one marker per server row. HomeListBeans is shared by the list
 * adapter, the marker-click lookup and the delete action, while page, totalPage and state decide
 * each request. A one-shot location fix saves the address, moves the camera and reloads page 1.
 */
package com.dorrivik.zniot.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorrivik.zniot.App;
import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.HomeListAdapter;
import com.dorrivik.zniot.adapter.HomeSheBeiAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.activity.WelcomeActivity;
import com.dorrivik.zniot.ui.fragment.CachableFrg;
import com.dorrivik.zniot.ui.fragment.fra.AiFra;
import com.dorrivik.zniot.ui.fragment.fra.LanyaSetFra;
import com.dorrivik.zniot.ui.fragment.fra.LanyaSheBeiDetail;
import com.dorrivik.zniot.ui.fragment.fra.ScanFra;
import com.dorrivik.zniot.ui.fragment.fra.ShebeiDetailFra;
import com.dorrivik.zniot.ui.fragment.login.LoginFra;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.dorrivik.zniot.view.NormalDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable view registered at the end of initView goes to the single onClick switch. The
 * draggable llAi button has its own touch and click listeners.
 */
public class HomeFra extends CachableFrg implements View.OnClickListener {
    @BindView(R.id.tvBiaoti)
    TextView tvBiaoti;
    @BindView(R.id.ryShebei)
    RecyclerView ryShebei;
    @BindView(R.id.xRecyclerView)
    RecyclerView xRecyclerView;
    @BindView(R.id.mMapView)
    TextureMapView mMapView;
    @BindView(R.id.tvZongshu)
    TextView tvZongshu;
    @BindView(R.id.tvZaixian)
    TextView tvZaixian;
    @BindView(R.id.tvLiXian)
    TextView tvLiXian;
    @BindView(R.id.tvBaojing)
    TextView tvBaojing;
    /**
     * Shows listBeans in a two-column grid; its contents change only when a map marker is clicked.
     */
    private HomeSheBeiAdapter homeSheBeiAdapter;
    private HomeListAdapter homeListAdapter;
    /**
     * Replaced as a whole with the shujuInfoList of the device whose marker was clicked last.
     */
    private List<ShujuInfoList> listBeans = new ArrayList<>();
    /**
     * Backs homeListAdapter, and adapter positions index straight into it. Marker clicks search it
     * by bianhao, and deletes remove from it by position, so every change must be followed by a
     * notify on the adapter.
     */
    private List<DataListBean> HomeListBeans = new ArrayList<>();
    /**
     * One-based page number sent as pageNo. Filters, search, refresh, the "添加成功" event and each
     * location fix reset it to 1, and a failed request rolls it back when it is above 1.
     */
    private int page = 1;
    /**
     * Taken from the server's totalPage. It starts at 1, so a load-more before the first
     * successful response only sets no-more-data.
     */
    private int totalPage = 1;
    /**
     * Filter sent as "state": "" from llAll, "1" from llZaixian, "2" from llLiXian, "3" from
     * llBaojing. The marker card also treats a row state of "2" as the ic_lixian icon.
     */
    private String state = "";
    @BindView(R.id.llSheBeiDetail)
    LinearLayout llSheBeiDetail;
    @BindView(R.id.tvMapName)
    TextView tvMapName;
    @BindView(R.id.tvMapNo)
    TextView tvMapNo;
    @BindView(R.id.tvMapSite)
    TextView tvMapSite;
    @BindView(R.id.tvMapDetail)
    TextView tvMapDetail;
    @BindView(R.id.llZaixian)
    LinearLayout llZaixian;
    @BindView(R.id.llLiXian)
    LinearLayout llLiXian;
    @BindView(R.id.llBaojing)
    LinearLayout llBaojing;
    @BindView(R.id.llMap)
    LinearLayout llMap;
    @BindView(R.id.imSite)
    ImageView imSite;
    @BindView(R.id.llAll)
    LinearLayout llAll;
    @BindView(R.id.llButton)
    LinearLayout llButton;
    @BindView(R.id.llSousuo)
    LinearLayout llSousuo;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.imSearch)
    ImageView imSearch;
    @BindView(R.id.tvYuyan)
    TextView tvYuyan;
    @BindView(R.id.llAdd)
    LinearLayout llAdd;
    @BindView(R.id.llAdd1)
    LinearLayout llAdd1;

    @BindView(R.id.smart)
    SmartRefreshLayout smart;

    @BindView(R.id.ivNoData)
    ImageView ivNoData;
    @BindView(R.id.tvNoData)
    TextView tvNoData;

    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.rlAll)
    RelativeLayout rlAll;
    @BindView(R.id.llSheBei)
    LinearLayout llSheBei;
    /**
     * Toggled by imSite. When true, the list panels are hidden so the map is in view.
     */
    private boolean isShowMap = false;
    /**
     * The map touch handler returns at once while this is false.
     */
    private boolean isShow = false;

    private AMap aMap;
    private UiSettings mUiSettings;
    private MyLocationStyle myLocationStyle;
    /**
     * Set from the matching row on a marker click and passed to ShebeiDetailFra when the detail
     * card is tapped. Both stay empty until a marker has been clicked.
     */
    private String shebeimsId = "";
    private String shebeiId = "";

    @BindView(R.id.viTool)
    View viTool;

    @BindView(R.id.imMapXinhao)
    ImageView imMapXinhao;

    @BindView(R.id.viMap)
    View viMap;

    @BindView(R.id.llAi)
    LinearLayout llAi;
    @BindView(R.id.rlroot)
    RelativeLayout rlroot;
    /**
     * startX and startY hold the raw screen point of ACTION_DOWN; lastX and lastY hold the view's
     * own position at that moment. A move places the view at last plus the finger's offset from
     * start.
     */
    private int startX;
    private int startY;
    private int lastX;
    private int lastY;

    /**
     * System language codes accepted by initLanguage. Any other code falls back to "en".
     */
    private static final List<String> SUPPORTED_LANGUAGES = Arrays.asList("zh", "en", "ru", "ko");
    /**
     * Maps a stored language code to the label on tvYuyan. The labels are the same as the popup
     * items in onClick, in the same order as the position switch there.
     */
    private static final Map<String, String> LANGUAGE_DISPLAY_MAP = new HashMap<String, String>() {{
        put("zh", "中文");
        put("en", "English");
        put("ru", "русский язык");
        put("ko", "한국어");
    }};

    /**
     * Overwritten on every successful fix, right before the camera is moved to it.
     */
    private LatLng currentLatLng; // 存储当前位置

    /**
     * TextureMapView must be given the fragment's lifecycle calls; this one and onCreate,
     * onResume, onPause and onDestroy below forward them.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mMapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Created in initLocation and left null if its constructor throws. pmsSuccess and onDestroy
     * check for null before using it.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Touch slop in pixels. Finger moves that stay within it still count as a tap.
     */
    private int dragThreshold;
    /**
     * Read at ACTION_UP to choose between snapping to an edge and a click. Reset on each
     * ACTION_DOWN.
     */
    private boolean isDragged = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Looks up the platform's status bar height dimen by name. If it is missing, the height
        // stays 0 and viTool collapses.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The cast needs viTool's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viTool.getLayoutParams();
        layoutParams.height = statusBarHeight;
        viTool.setLayoutParams(layoutParams);

        // AppConsts.banben "0" shows the button row and search bar and hides the language label
        // and llAdd1. Any other value does the reverse and is the only path that runs
        // initLanguage.
        if (AppConsts.banben.equals("0")) {
            tvBiaoti.setText(getString(R.string.光泰智慧农业一体化平台));
            llButton.setVisibility(View.VISIBLE);
            llSousuo.setVisibility(View.VISIBLE);
            tvYuyan.setVisibility(View.GONE);
            llAdd1.setVisibility(View.GONE);
        } else {
            tvBiaoti.setText(getString(R.string.土壤检测仪));
            llButton.setVisibility(View.GONE);
            llSousuo.setVisibility(View.GONE);
            tvYuyan.setVisibility(View.VISIBLE);
            llAdd1.setVisibility(View.VISIBLE);

            // 初始化语言
            initLanguage();
        }

        // EventBus throws when the same subscriber registers twice, so it checks first.
        // Registration is what lets sendmessage receive events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ryShebei.setLayoutManager(new GridLayoutManager(getContext(), 2));
        homeSheBeiAdapter = new HomeSheBeiAdapter(getContext(), listBeans);
        ryShebei.setAdapter(homeSheBeiAdapter);
        // Grid item clicks are handled by an empty listener, so they do nothing.
        homeSheBeiAdapter.setOnItemClickListener(new HomeSheBeiAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos, String type) {
            }
        });

        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        homeListAdapter = new HomeListAdapter(getContext(), HomeListBeans);
        xRecyclerView.setAdapter(homeListAdapter);
        homeListAdapter.setOnItemClickListener(new HomeListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos, String type) {
                // The adapter passes a type string. "详情" opens a detail screen and "删除" removes
                // the row. Rows of type "1", built from the locally stored records, open
                // LanyaSheBeiDetail with msid only. Any other row opens ShebeiDetailFra with msid,
                // id and name.
                switch (type) {
                    case "详情":
                        //1蓝牙
                        Bundle bundle = new Bundle();
                        if (HomeListBeans.get(pos).type.equals("1")) {
                            bundle.putString("msid", HomeListBeans.get(pos).msid);
                            ActivitySwitcher.startFragment(getActivity(), LanyaSheBeiDetail.class, bundle);
                        } else {
                            bundle.putString("msid", HomeListBeans.get(pos).msid);
                            bundle.putString("id", HomeListBeans.get(pos).id);
                            bundle.putString("name", HomeListBeans.get(pos).name);
                            ActivitySwitcher.startFragment(getActivity(), ShebeiDetailFra.class, bundle);
                        }

                        break;
                    case "删除":
                        // Edits only the JSON in preferences: it drops stored records whose id
                        // equals the row's msid and saves the rest. A server row is dropped from
                        // memory only, and it returns with the next shebei_page page 1.
                        String data = SharePrefUtil.getString(getContext(), "data", "");
                        if (!StringUtil.isEmpty(data)) {
                            List<ResultBean> lists = new Gson().fromJson(data, new TypeToken<List<ResultBean>>() {
                            }.getType());
                            for (int i = 0; i < lists.size(); i++) {
                                if (lists.get(i).id.equals(HomeListBeans.get(pos).msid)) {
                                    lists.remove(i);
                                }
                            }
                            SharePrefUtil.saveString(getContext(), "data", new Gson().toJson(lists));
                        }
                        // For local rows, bianhao holds the stored record's address, which is the
                        // key App.mClient disconnects by.
                        App.mClient.disconnect(HomeListBeans.get(pos).bianhao);
                        // Removes by adapter position, then redraws the whole list because
                        // positions after pos shift down by one.
                        HomeListBeans.remove(pos);
                        homeListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // Privacy show and agree flags are recorded before the map view is created and before
        // initLocation builds the location client.
        MapsInitializer.updatePrivacyShow(getContext(), true, true);
        MapsInitializer.updatePrivacyAgree(getContext(), true);
        // Must run before initLocation, which calls getMap. The marker listener below then relies
        // on the aMap that initLocation sets.
        mMapView.onCreate(savedInstanceState);
        initLocation();
        // Marker titles are device bianhao values set in shebei_page, so a marker titled "A1"
        // fills the card from the row whose bianhao is "A1". With duplicate bianhao values, the
        // last match wins. Returning true marks the click as handled by this listener.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MarkerOptions options = marker.getOptions();
                rlAll.setVisibility(View.VISIBLE);
                llMap.setVisibility(View.VISIBLE);
                llSheBeiDetail.setVisibility(View.VISIBLE);
                for (int i = 0; i < HomeListBeans.size(); i++) {
                    if (options.getTitle().equals(HomeListBeans.get(i).bianhao)) {
                        shebeimsId = HomeListBeans.get(i).msid;
                        shebeiId = HomeListBeans.get(i).id;
                        tvMapName.setText(HomeListBeans.get(i).name);
                        tvMapNo.setText(HomeListBeans.get(i).bianhao);
                        tvMapSite.setText(HomeListBeans.get(i).address);
                        // A null state falls back to ic_xinhao, the same as any value other than
                        // "2".
                        if (HomeListBeans.get(i).state != null) {
                            if (HomeListBeans.get(i).state.equals("2")) {
                                imMapXinhao.setImageResource(R.mipmap.ic_lixian);
                            } else {
                                imMapXinhao.setImageResource(R.mipmap.ic_xinhao);
                            }
                        } else {
                            imMapXinhao.setImageResource(R.mipmap.ic_xinhao);
                        }
                        // Only the matching row's data list reaches the grid adapter.
                        listBeans.clear();
                        listBeans.addAll(HomeListBeans.get(i).shujuInfoList);
                        homeSheBeiAdapter.notifyDataSetChanged();
                    }
                }
                return true;
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads from page 1, using the current
                // etSearch text as keyword. Other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    shebei_page();
                    return true;
                }
                return false;
            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPage 3, page 3 only sets no-more-data, while page 2 moves to
                // 3 and requests it. Pages above 1 are appended in shebei_page.
                if (page >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                } else {
                    page++;
                    shebei_page();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets paging; clearing no-more-data lets load-more work again after the last
                // page was reached.
                page = 1;
                shebei_page();
                refreshLayout.setNoMoreData(false);
            }
        });

        // Without a token the screen runs from local storage only. Each stored ResultBean becomes
        // a type "1" row: name is copied, address becomes bianhao, id becomes msid, and infos
        // comes from the first dataList entry if there is one. The same mapping is repeated in
        // sendmessage and shebei_page, so keep the three in step.
        if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
            smart.setEnableLoadMore(false);
            smart.setEnableRefresh(false);
            String data = SharePrefUtil.getString(getContext(), "data", "");
            if (!StringUtil.isEmpty(data)) {
                List<ResultBean> lists = new Gson().fromJson(data, new TypeToken<List<ResultBean>>() {
                }.getType());
                for (int i = 0; i < lists.size(); i++) {
                    DataListBean bean = new DataListBean();
                    bean.type = "1";
                    bean.name = lists.get(i).name;
                    bean.bianhao = lists.get(i).address;
                    bean.msid = lists.get(i).id;
                    // Records with an empty dataList get no infos; dataList itself is expected to
                    // be non-null.
                    if (lists.get(i).dataList.size() > 0) {
                        bean.infos = lists.get(i).dataList.get(0).infos;
                    }
                    HomeListBeans.add(bean);
                }
            }
            homeListAdapter.notifyDataSetChanged();
        } else {
            // With a token, pull-to-refresh and paging are on and the first server page is
            // requested right away.
            smart.setEnableLoadMore(true);
            smart.setEnableRefresh(true);
            shebei_page();
        }

        initDragListener();


        // All of these are routed to onClick below.
        imSite.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        llSheBeiDetail.setOnClickListener(this);
        imSearch.setOnClickListener(this);
        llAll.setOnClickListener(this);
        llZaixian.setOnClickListener(this);
        llLiXian.setOnClickListener(this);
        llBaojing.setOnClickListener(this);
        llAdd1.setOnClickListener(this);
        tvYuyan.setOnClickListener(this);

    }

    /**
     * Runs on the main thread and reacts only to type "添加成功". It rebuilds the local list when
     * there is no token, otherwise it reloads server page 1 under the current filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void sendmessage(SendmessageBean bean) {
        if (bean.type.equals("添加成功")) {
            if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
                smart.setEnableLoadMore(false);
                smart.setEnableRefresh(false);
                // Cleared first because rows from earlier loads may still be in the list, unlike
                // at first creation.
                HomeListBeans.clear();
                String data = SharePrefUtil.getString(getContext(), "data", "");
                if (!StringUtil.isEmpty(data)) {
                    List<ResultBean> lists = new Gson().fromJson(data, new TypeToken<List<ResultBean>>() {
                    }.getType());
                    for (int i = 0; i < lists.size(); i++) {
                        DataListBean listBean = new DataListBean();
                        listBean.type = "1";
                        listBean.name = lists.get(i).name;
                        listBean.bianhao = lists.get(i).address;
                        listBean.msid = lists.get(i).id;
                        if (lists.get(i).dataList.size() > 0) {
                            listBean.infos = lists.get(i).dataList.get(0).infos;
                        }
                        HomeListBeans.add(listBean);
                    }
                }
                homeListAdapter.notifyDataSetChanged();
            } else {
                smart.setEnableLoadMore(true);
                smart.setEnableRefresh(true);
                page = 1;
                shebei_page();
            }
        }
    }


    /**
     * Makes llAi a floating button you can drag. The touch listener consumes DOWN, MOVE and UP, so
     * the click listener set at the end runs only through the performClick call on a tap.
     */
    private void initDragListener() {
        dragThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        llAi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates are used because the view itself moves during a drag,
                // which would shift any coordinates relative to the view.
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDragged = false;
                        startX = rawX;
                        startY = rawY;
                        lastX = (int) view.getX();
                        lastY = (int) view.getY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        int deltaX = rawX - startX;
                        int deltaY = rawY - startY;

                        // Example: with a slop of 8 px, a 5 px move leaves the button in place and
                        // still counts as a tap; a 20 px move marks a drag and moves it by the
                        // full offset.
                        if (Math.abs(deltaX) > dragThreshold || Math.abs(deltaY) > dragThreshold) {
                            isDragged = true;
                            int newX = lastX + deltaX;
                            int newY = lastY + deltaY;

                            // 边界限制
                            int parentHeight = rlroot.getHeight();
                            // Only Y is clamped, to 0 through parent height minus view height.
                            // Example: parent 1000 and view 100 turn newY 950 into 900 and -30
                            // into 0. X is left as is until the snap on release.
                            newY = Math.max(0, Math.min(newY, parentHeight - view.getHeight()));

                            view.setX(newX);
                            view.setY(newY);
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        if (isDragged) {
                            autoSnapToEdge(view);
                        } else {
                            // Because the touch listener consumes the event, the tap is passed on
                            // here to the click listener.
                            view.performClick(); // 手动触发点击事件
                        }
                        return true;

                    default:
                        // Other actions such as cancel are not consumed and leave isDragged as it
                        // was until the next ACTION_DOWN.
                        return false;
                }
            }
        });

        // 单独设置点击事件
        llAi.setOnClickListener(view -> {
            ActivitySwitcher.startFragment(getActivity(), AiFra.class);
        });
    }

    /**
     * Snaps to the side where the button's horizontal centre lies, relative to screenWidth / 2.
     * Example: screenWidth 1080 and width 120 at x 300 give centre 360 < 540, so it goes to x 0.
     * At x 700 the centre is 760, so it goes to x 960.
     */
    private void autoSnapToEdge(View view) {
        float centerX = view.getX() + view.getWidth() / 2;
        int screenCenter = screenWidth / 2;

        if (centerX < screenCenter) {
            // 缓动动画移到左侧
            view.animate().x(0).setDuration(200).start();
        } else {
            // 缓动动画移到右侧
            view.animate().x(screenWidth - view.getWidth()).setDuration(200).start();
        }
    }


    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Switches between list and map. Going back to the list shows the overlays and hides
            // the detail card. Going to the map hides them and asks for a fix: with both location
            // permissions it calls pmsSuccess; otherwise a dialog asks first. This path prompts
            // even when isLocation is "0", unlike initLocation.
            case R.id.imSite: //地图按钮
                if (isShowMap) {
                    isShowMap = false;
                    rlAll.setVisibility(View.VISIBLE);
                    llSheBei.setVisibility(View.VISIBLE);
                    llSheBeiDetail.setVisibility(View.GONE);
                    llMap.setVisibility(View.GONE);
                    viMap.setVisibility(View.VISIBLE);
                    imSite.setImageResource(R.mipmap.ic_home_site);
                } else {
                    isShowMap = true;
                    rlAll.setVisibility(View.GONE);
                    llSheBei.setVisibility(View.GONE);
                    llSheBeiDetail.setVisibility(View.GONE);
                    llMap.setVisibility(View.GONE);
                    viMap.setVisibility(View.GONE);
                    imSite.setImageResource(R.mipmap.ic_home_list);

                    String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                    if (XXPermissions.isGranted(getContext(), permissions)) {
                        // 已授权，直接调用
                        pmsSuccess();
                    } else {
                        // 未授权，显示自定义对话框
                        new NormalDialog(getContext(),
                                getString(R.string.使用查看附近设备功能需要位置权限是否请求权限), getString(R.string.取消), getString(R.string.确定), true).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                            @Override
                            public void OnRightClick() {
                                // 用户同意，请求权限
                                PermissionGen.with(HomeFra.this)
                                        .addRequestCode(1003)
                                        .permissions(
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                        )
                                        .request();
                            }

                            @Override
                            public void OnLeftClick() {
                                // Declining saves isLocation "0", which stops initLocation from
                                // prompting the next time the view is built.
                                SharePrefUtil.saveString(getContext(), "isLocation", "0");
                            }
                        }).show();
                    }

                }
                break;
            case R.id.llAll:
                // The status filters work only with a token; without one the click does nothing.
                // Each filter sets state and reloads page 1, and page 1 rebuilds both the list and
                // the markers.
                if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
                    return;
                }
                state = "";
                page = 1;
                shebei_page();

                break;
            case R.id.llZaixian:
                if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
                    return;
                }
                state = "1";
                page = 1;
                shebei_page();

                break;
            case R.id.llLiXian:
                if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
                    return;
                }
                state = "2";
                page = 1;
                shebei_page();

                break;
            case R.id.llBaojing:
                if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
                    return;
                }
                state = "3";
                page = 1;
                shebei_page();

                break;

            case R.id.imSearch:
                // Without a token, search opens LoginFra instead of querying.
                if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
                    ActivitySwitcher.startFragment(getActivity(), LoginFra.class);
                    return;
                }
                page = 1;
                shebei_page();
                break;
            case R.id.llAdd:
            case R.id.llAdd1:
                // Without a token, adding goes to LanyaSetFra; with one it goes to ScanFra.
                if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
                    ActivitySwitcher.startFragment(getActivity(), LanyaSetFra.class);
                    return;
                }
                ActivitySwitcher.startFragment(getActivity(), ScanFra.class);

                break;
            case R.id.llSheBeiDetail:
                // Uses the ids saved by the last marker click and the name shown on the card.
                bundle.putString("msid", shebeimsId);
                bundle.putString("id", shebeiId);
                bundle.putString("name", tvMapName.getText().toString());
                ActivitySwitcher.startFragment(getActivity(), ShebeiDetailFra.class, bundle);
                break;
            case R.id.tvYuyan:
                // 点击显示语言选择菜单
                String[] languages = {"中文", "English", "русский язык", "한국어"};
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .atView(tvYuyan)
                        .asAttachList(languages, null, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // 1. 更新TextView显示为选中语言
                                tvYuyan.setText(text);

                                // 2. 保存语言到SharePrefUtil
                                String languageLocal = "";
                                switch (position) {
                                    case 0:
                                        languageLocal = "zh";
                                        break;
                                    case 1:
                                        languageLocal = "en";
                                        break;
                                    case 2:
                                        languageLocal = "ru";
                                        break;
                                    case 3:
                                        languageLocal = "ko";
                                        break;
                                }
                                // Saved under "language", the same key initLanguage reads first.
                                SharePrefUtil.saveString(getContext(), "language", languageLocal);

                                // 3. 重启应用使语言生效
                                // 3.1 跳转到WelcomeActivity并清空Activity栈
                                Intent intent = new Intent(getContext(), WelcomeActivity.class);
                                // Clearing the task makes WelcomeActivity the only activity
                                // started. The process is then killed, so nothing after
                                // killProcess normally runs.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getContext().startActivity(intent);

                                // 3.2 设置切换过渡动画
                                if (getContext() instanceof Activity) {
                                    ((Activity) getContext()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }

                                // 3.3 退出应用
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }, R.layout.popup_recycle, R.layout.custom_part_shadow_popup)
                        .show();
                break;
        }
    }

    /**
     * 获取系统默认语言
     */
    private Locale getSystemLocale() {
        // API 24 and later report a LocaleList and the first entry is taken; older releases only
        // have the single locale field.
        Configuration configuration = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0); // Android 7.0+ 取第一个语言
        } else {
            return configuration.locale; // 旧版本API
        }
    }

    /**
     * 初始化语言（读取缓存/系统语言，更新显示）
     */
    private void initLanguage() {
        // 1. 优先读取SharePrefUtil中缓存的语言（用户手动切换的语言）
        String cacheLang = SharePrefUtil.getString(getContext(), "language", null);
        // A cached code always wins. Since the steps below always save a code, every later run
        // takes this branch even if the system language changes.
        if (!TextUtils.isEmpty(cacheLang)) {
            setLanguageDisplay(cacheLang);
            return;
        }

        // 2. 无缓存时，获取系统语言并适配支持的语言列表
        Locale systemLocale = getSystemLocale();
        // getLanguage gives the lowercase language part only. Example: a system locale of "fr" is
        // not in the list, so "en" is saved and shown.
        String sysLangCode = systemLocale.getLanguage(); // 如 "zh-CN" 取 "zh"
        if (SUPPORTED_LANGUAGES.contains(sysLangCode)) {
            // 支持的系统语言：保存到缓存并显示
            SharePrefUtil.saveString(getContext(), "language", sysLangCode);
            setLanguageDisplay(sysLangCode);
        } else {
            // 不支持的系统语言：默认英文
            SharePrefUtil.saveString(getContext(), "language", "en");
            setLanguageDisplay("en");
        }
    }

    /**
     * 根据语言码设置TextView显示
     */
    private void setLanguageDisplay(String langCode) {
        // An unknown or empty code gives a null label, so "English" is shown instead.
        String displayText = LANGUAGE_DISPLAY_MAP.get(langCode);
        if (!TextUtils.isEmpty(displayText)) {
            tvYuyan.setText(displayText);
        } else {
            tvYuyan.setText("English"); // 兜底方案
        }
    }

    /**
     * Posts an empty JSON body to Url.canshuset each time the fragment resumes. llAi is shown only
     * when anzhuoisshangjia is exactly "1"; an empty or any other value hides it. Failures and
     * errors leave the current visibility unchanged.
     */
    private void canshuset() {
        Map<String, Object> params = new HashMap<>();
        mOkHttpHelper.post_json(getContext(), Url.canshuset, params, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, ResultBean result) {
                if (StringUtil.isEmpty(result.anzhuoisshangjia)) {
                    llAi.setVisibility(View.GONE);
                } else {
                    if (result.anzhuoisshangjia.equals("1")) {
                        llAi.setVisibility(View.VISIBLE);
                    } else {
                        llAi.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }

            @Override
            public void onResponse(Response response) {
            }
        });
    }

    /**
     * Sends the current filter, search text, page and a fixed page size of "10". Page 1 replaces
     * the list and markers, while later pages append to both.
     */
    private void shebei_page() {
        Map<String, Object> params = new HashMap<>();
        params.put("state", state);
        params.put("keyword", etSearch.getText().toString());
        params.put("pageNo", page);
        params.put("pageSize", "10");
        mOkHttpHelper.post_json(getContext(), Url.shebei_page, params, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // 失败时结束刷新/加载，并退回加载更多前的页码
                smart.finishRefresh();
                smart.finishLoadMore();
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(Response response, ResultBean result) {
                // The four counters are updated from every page response, not just page 1.
                tvZongshu.setText(result.zongshu);
                tvZaixian.setText(result.zaixian);
                tvLiXian.setText(result.lixian);
                tvBaojing.setText(result.baojing);

                if (result.totalPage != null) {
                    totalPage = Integer.parseInt(result.totalPage);
                }
                // Both spinners are stopped because either a refresh or a load-more may have sent
                // this request.
                smart.finishLoadMore();
                smart.finishRefresh();
                // On page 1 the list is rebuilt with the locally stored Bluetooth devices first.
                // Server rows come after them, so local devices stay visible in logged-in mode.
                // The markers of the earlier list go too (the my-location dot stays), and paging
                // may go on again after an earlier no-more-data.
                if (page == 1) {
                    HomeListBeans.clear();
                    aMap.clear(true);
                    smart.setNoMoreData(false);

                    String data = SharePrefUtil.getString(getContext(), "data", "");
                    if (!StringUtil.isEmpty(data)) {
                        List<ResultBean> lists = new Gson().fromJson(data, new TypeToken<List<ResultBean>>() {
                        }.getType());
                        for (int i = 0; i < lists.size(); i++) {
                            DataListBean bean = new DataListBean();
                            bean.type = "1";
                            bean.name = lists.get(i).name;
                            bean.bianhao = lists.get(i).address;
                            bean.msid = lists.get(i).id;
                            if (lists.get(i).dataList.size() > 0) {
                                bean.infos = lists.get(i).dataList.get(0).infos;
                            }
                            HomeListBeans.add(bean);
                        }
                    }


                }
                // Server rows always follow the rows already in the list: on page 1 those are the
                // local records, on later pages the earlier pages.
                HomeListBeans.addAll(result.dataList);
                homeListAdapter.notifyDataSetChanged();

                // The empty view depends on the combined list, so local records alone are enough
                // to hide it.
                if (HomeListBeans.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }


                // Markers are added only for this response's server rows; local records get none.
                // Each marker's title is the row's bianhao, which the marker click uses to find
                // the row again. latitude and longitude arrive as strings and are parsed to
                // double.
                for (int i = 0; i < result.dataList.size(); i++) {
                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(Double.parseDouble(result.dataList.get(i).latitude), Double.parseDouble(result.dataList.get(i).longitude)));
                    options.title(result.dataList.get(i).bianhao).snippet(result.dataList.get(i).address);
                    options.draggable(false);
                    options.icon(
                            BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.ic_map_icon)));
                    options.setFlat(false);
                    aMap.addMarker(options);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                smart.finishRefresh();
                smart.finishLoadMore();
                if (page > 1) page--;
            }

            @Override
            public void onResponse(Response response) {
            }
        });
    }

    /**
     * Gets the map and turns off zoom controls, then sets the my-location layer. It builds a
     * one-shot, high-accuracy location client that also asks for the address, and starts it or
     * prompts for permission unless isLocation is "0".
     */
    private void initLocation() {
        // Keeps an AMap already obtained and fetches it from the view only on the first call.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        // Runs only while isShow is true; on ACTION_DOWN it shows the detail card.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (!isShow) {
                    return;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isShow = true;
                    llSheBeiDetail.setVisibility(View.VISIBLE);
                }
            }
        });
        myLocationStyle = new MyLocationStyle();
        // The my-location layer refreshes every 2000 ms. The camera is centred only by the
        // moveCamera call in mLocationListener.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        // Alpha 00 makes the accuracy circle's outline and fill fully transparent.
        myLocationStyle.strokeColor(Color.parseColor("#00000000"));
        myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // The constructor is declared to throw, so it is wrapped. On failure mLocationClient stays
        // null.
        try {
            mLocationClient = new AMapLocationClient(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener and options are set up here but applied only in pmsSuccess, right before
        // startLocation.
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Each startLocation gives one fix, asking for the latest one; a new fix needs another
        // start.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        // isLocation defaults to "1". It becomes "0" when the dialog is declined or the request
        // fails, and then no prompt or fix happens at creation.
        if (SharePrefUtil.getString(getContext(), "isLocation", "1").equals("0")) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (XXPermissions.isGranted(getContext(), permissions)) {
            // 已授权，直接调用
            pmsSuccess();
        } else {
            // 未授权，显示自定义对话框
            new NormalDialog(getContext(),
                    getString(R.string.使用查看附近设备功能需要位置权限是否请求权限), getString(R.string.取消), getString(R.string.确定), true).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                @Override
                public void OnRightClick() {
                    // 用户同意，请求权限
                    PermissionGen.with(HomeFra.this)
                            .addRequestCode(1003)
                            .permissions(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            .request();
                }

                @Override
                public void OnLeftClick() {
                    SharePrefUtil.saveString(getContext(), "isLocation", "0");
                }
            }).show();
        }


    }

    //定位回调监听
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Only AMap error code 0 counts as success. The address parts go to preferences as
        // strings, with latitude and longitude turned into text by string concatenation.
        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            if (aLocation != null) {
                if (aLocation.getErrorCode() == 0) {
                    SharePrefUtil.saveString(getContext(), "city", aLocation.getCity());
                    SharePrefUtil.saveString(getContext(), "province", aLocation.getProvince());
                    SharePrefUtil.saveString(getContext(), "area", aLocation.getDistrict());
                    SharePrefUtil.saveString(getContext(), "address", aLocation.getAddress());
                    SharePrefUtil.saveString(getContext(), "lat", aLocation.getLatitude() + "");
                    SharePrefUtil.saveString(getContext(), "lng", aLocation.getLongitude() + "");


                    // The camera moves to the fix without changing zoom.
                    currentLatLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng)); // 移动相机到当前位置


                    // After a fix the logged-in list is reloaded from page 1 so it matches the
                    // current position, using whatever filter is current.
                    if (!StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
                        page = 1;
                        shebei_page();
                    }

                } else {
                    // Failures are only logged; with a one-shot client nothing retries until
                    // pmsSuccess runs again.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aLocation.getErrorCode() + ", errInfo:"
                            + aLocation.getErrorInfo());

                }
            }
        }
    };

    /**
     * Called directly when permission is already granted, and by PermissionGen for request code
     * 1003. It records "1", applies the shared options and restarts the client; stopping first
     * makes a request already running start over with these options.
     */
    @PermissionSuccess(requestCode = 1003)
    public void pmsSuccess() {
        SharePrefUtil.saveString(getContext(), "isLocation", "1");
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    /**
     * Saves "0" so initLocation skips the prompt on later creations, then shows a toast.
     */
    @PermissionFail(requestCode = 1003)
    public void pmsFail() {
        SharePrefUtil.saveString(getContext(), "isLocation", "0");

        ToastUtil.show(getString(R.string.请检查定位权限));
    }

    /**
     * PermissionGen dispatches the result to the methods annotated with the matching request code,
     * here 1003.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Releases the map view and, if it was created, the location client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        // canshuset runs on every resume, so llAi follows the server flag each time the screen is
        // shown again.
        super.onResume();
        canshuset();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected int rootLayout() {
        return R.layout.fra_home;
    }
}
