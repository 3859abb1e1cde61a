/*
 * Hosts the app's three main tabs and drives the Bluetooth LE data flow. An EventBus "开始链接"
 * message starts a connection, the connect callback picks a notify characteristic, and the notify
 * callback joins incoming text chunks into whole JSON objects. Each object is parsed as a
 * LanyaBean, given a device id if it has none, and merged into the device list stored as JSON
 * under the shared-preference key "data"; refresh and add-success messages then go back out on
 * EventBus. The per-connection fields are reset by each new start message and shared by both
 * callbacks.
 */
package com.dorrivik.zniot.ui.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.dorrivik.zniot.App;
import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.GlobalBeans;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.LanyaBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.biz.EventCenter;
import com.dorrivik.zniot.biz.EventCenter.EventType;
import com.dorrivik.zniot.biz.EventCenter.HcbEvent;
import com.dorrivik.zniot.ui.fragment.main.HomeFra;
import com.dorrivik.zniot.ui.fragment.main.HomeMineFra;
import com.dorrivik.zniot.ui.fragment.main.MessageListFra;
import com.dorrivik.zniot.utils.BleSoil821Parser;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.TimeUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 程序主页，多个Tab切换 */
public class MainActivity extends BaseFragAct implements
        TabHost.OnTabChangeListener, EventCenter.EventListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.tabhost)
    public FragmentTabHost mTabHost;

    public TextView tvUnreadCount;
    @BindView(R.id.realtabcontent)
    FrameLayout realtabcontent;

    /**
     * Index of the tab whose icon is drawn as selected; onTabChanged uses it to unhighlight the
     * previous tab.
     */
    private int curTab = 0;
    /**
     * Tab to show on resume; set by tab changes, the "home" message and EVT_TOHOME.
     */
    private int tabIdx = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState) {

        // Builds GlobalBeans from the application only when no instance exists yet, and does it
        // before super.onCreate runs.
        if (GlobalBeans.getSelf() == null)
            GlobalBeans.initForMainUI(this.getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout, and initTabHost needs mTabHost.
        ButterKnife.bind(this);

        initTabHost();

        // The change listener is attached only after the tabs are added, so the first tab's
        // selected icon is set here by hand.
        setTabSelected(curTab, true);

        eventCenter.registEvent(this, EventType.EVT_TOHOME);
        eventCenter.registEvent(this, EventType.EVT_LOGIN);
        eventCenter.registEvent(this, EventType.EVT_LOGOUT);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it has already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // When banben is "1", the whole tab bar is hidden while the content frame still shows.
        if(AppConsts.banben.equals("1")){
            mTabHost.setVisibility(View.GONE);
        }else {
            mTabHost.setVisibility(View.VISIBLE);

        }


    }



    /**
     * Runs on the main thread. "home" switches to tab 0. "开始链接" drops the previously connected
     * device, resets all per-connection state and connects to the address in the message. "刷新蓝牙数据"
     * only logs, since data arrives through notifications.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendmessage(SendmessageBean sendmessageBean) {
        if(sendmessageBean.type.equals("home")){
            tabIdx = 0;
            mTabHost.setCurrentTab(0);
        }else if (sendmessageBean.type.equals("开始链接")){
            if (!StringUtil.isEmpty(AppConsts.mac)){
                App.mClient.disconnect(AppConsts.mac);
            }
            // With bleDataReceived false, the next parsed packet decides whether the device is
            // added or updated.
            reconnectCount=0;
            jsonBuffer="";
            bleDataReceived = false;
            connectingAddress = sendmessageBean.address;
            // A null name becomes "", so later emptiness checks and id derivation see one kind of
            // missing value.
            connectingName = StringUtil.isEmpty(sendmessageBean.name) ? "" : sendmessageBean.name;
            lianjie(sendmessageBean.address);
        }else if(sendmessageBean.type.equals("刷新蓝牙数据")){
//            刷新蓝牙
            Log.e("TAG", "ble already connected, waiting notify");
        }
    }

    /**
     * Retries inside the library follow the options below. A failed connect, or a profile with no
     * notify characteristic, ends in onBleConnectFailed. startNotify also calls this method again
     * to reconnect.
     */
    private void lianjie(String address){
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(10000)   // 连接超时10s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
                .build();
        App.mClient.connect(address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Code 0 is success; any other code is treated as failure.
                if (code == 0) {

                    // 取最后一个属性为通知(16)的特征
                    // Cleared first, so the UUIDs of an earlier device do not carry over.
                    serviceUUID = null;
                    characterUUID = null;
                    for (int j = 0; j < data.getServices().size(); j++) {
                        for (int a = 0; a < data.getServices().get(j).getCharacters().size(); a++) {
                            // The property must equal exactly PROPERTY_NOTIFY. A characteristic
                            // that is both readable and notifying has 2 | 16 = 18 and is skipped.
                            if (data.getServices().get(j).getCharacters().get(a).getProperty() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                serviceUUID = data.getServices().get(j).getUUID();
                                characterUUID = data.getServices().get(j).getCharacters().get(a).getUuid();
                            }
                        }

                    }
                    // These fields stay null unless this connection finds a notify characteristic.
                    // Without one there is nothing to subscribe to.
                    if (serviceUUID == null || characterUUID == null) {
                        onBleConnectFailed();
                        return;
                    }
                    startNotify(address);
                } else {
                    onBleConnectFailed();
                }

            }
        });

    }

    /**
     * Set by lianjie from the connected profile and read by startNotify.
     */
    private UUID serviceUUID;

    private UUID characterUUID;
    /**
     * Counts reconnects caused by notify failures; it is reset only by a new start message.
     */
    private int reconnectCount=0;
    /**
     * Holds text gathered across notify chunks until one object is complete.
     */
    private String jsonBuffer="";

    /**
     * False until the first packet of the current connection is parsed; that first packet alone
     * chooses between adding and updating the device.
     */
    private boolean bleDataReceived = false;

    private String connectingAddress = "";
    private String connectingName = "";

    /**
     * Subscribes to the chosen characteristic. onNotify rebuilds JSON objects from the chunks, and
     * onResponse handles the result of the subscription itself.
     */
    private void startNotify(final String address){
        App.mClient.notify(address, serviceUUID, characterUUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                try {

                    // All newlines, spaces and tabs are removed, including those inside string
                    // values. For example, { "a": 1 } becomes {"a":1}.
                    String  s=new String(value,"UTF-8").replaceAll("\n","");
                    s=s.replaceAll(" ","");
                    s=s.replaceAll("\t","");
                    Log.e("TAG", "ble notify chunk: " + s);
                    // 逐字符拼接，凑齐一个完整JSON后再解析
                    String[] split = s.split("");
                    for(int i=0;i<split.length;i++){
                        jsonBuffer+=split[i];
                        // Text before an object's "{" is the tail of an earlier packet: drop it.
                        if (!jsonBuffer.startsWith("{")) {
                            jsonBuffer = "";
                        }
                        // The first point where the buffer starts with "{" and ends with "}}"
                        // counts as complete, which fits a payload whose last member is a nested
                        // object such as {"soil821":{...}}.
                        if (jsonBuffer.endsWith("}}")&&jsonBuffer.startsWith("{")){
                            Log.e("TAG", "ble data parsed: " + jsonBuffer);
                            handleParsedBleJson(jsonBuffer, address);
                            jsonBuffer = "";
                        }
                    }
                } catch (Exception e) {
                    // Any failure, whether in decoding or in handling the object, throws away the
                    // partial buffer.
                    Log.e("TAG", "ble notify parse failed", e);
                    jsonBuffer = "";
                }
            }

            // Code -1 reconnects while reconnectCount is 0, 1 or 2, so three reconnects are tried
            // and the fourth -1 reports failure. Code 0 records the device and announces upload.
            // Any other code fails at once.
            @Override
            public void onResponse(int code) {
                if (code == -1){
                    if (reconnectCount>=3){
                        onBleConnectFailed();
                    }else {
                        reconnectCount++;
                        lianjie(address);
                    }

                } else if (code == 0){
                    // Recorded so that the next start message disconnects this device first.
                    AppConsts.mac = address;
                    SendmessageBean sendmessageBean = new SendmessageBean();
                    sendmessageBean.type = "设备数据上传-蓝牙";
                    EventBus.getDefault().post(sendmessageBean);
                } else {
                    onBleConnectFailed();
                }
                Log.e("TAG", "onResponse: " + code);

            }
        });
    }

    /**
     * Reached from a failed connect, a profile without a notify characteristic, exhausted
     * reconnects or a failed subscription.
     */
    private void onBleConnectFailed() {
        SendmessageBean sendmessageBean = new SendmessageBean();
        sendmessageBean.type = "蓝牙连接失败";
        EventBus.getDefault().post(sendmessageBean);
        ToastUtil.show(getString(R.string.蓝牙连接失败请稍后重试));
    }

    /**
     * The first packet of a connection adds the device when its id is unknown (saveNewBleDevice
     * posts the success events), or updates it and posts success when the id is known. Later
     * packets only update.
     */
    private void handleParsedBleJson(String infos, String targetAddress) {
        // The payload can differ from infos when an id had to be filled in.
        String payload = ensureDeviceIdInJson(infos, targetAddress);
        if (StringUtil.isEmpty(payload)) {
            Log.e("TAG", "ble data ignored: empty device id");
            return;
        }

        LanyaBean lanyaBean;
        try {
            lanyaBean = new Gson().fromJson(payload, LanyaBean.class);
        } catch (Exception e) {
            return;
        }
        // Packets without a soil821 object or an id are dropped silently.
        if (lanyaBean == null || lanyaBean.soil821 == null || StringUtil.isEmpty(lanyaBean.soil821.id)) {
            return;
        }

        String id = lanyaBean.soil821.id;
        Log.e("TAG", "ble device id: " + id);
        if (!bleDataReceived) {
            bleDataReceived = true;
            if (isDeviceExists(id)) {
                updateBleDeviceData(payload, lanyaBean, targetAddress);
                postBleConnectSuccess(id, targetAddress, resolveDeviceName(id));
            } else {
                saveNewBleDevice(payload, lanyaBean, targetAddress);
            }
            return;
        }
        updateBleDeviceData(payload, lanyaBean, targetAddress);
    }

    /**
     * Returns infos unchanged when it already has an id, a re-serialized copy with a derived id
     * when it has none, and null when parsing fails, soil821 is missing or no id can be derived.
     * The rebuilt copy holds only the fields LanyaBean models.
     */
    private String ensureDeviceIdInJson(String infos, String targetAddress) {
        if (StringUtil.isEmpty(infos)) {
            return null;
        }
        LanyaBean lanyaBean;
        try {
            lanyaBean = new Gson().fromJson(infos, LanyaBean.class);
        } catch (Exception e) {
            return null;
        }
        if (lanyaBean == null || lanyaBean.soil821 == null) {
            return null;
        }
        if (!StringUtil.isEmpty(lanyaBean.soil821.id)) {
            return infos;
        }

        String deviceId = BleSoil821Parser.extractDeviceId(connectingName, targetAddress);
        if (StringUtil.isEmpty(deviceId)) {
            return null;
        }
        lanyaBean.soil821.id = deviceId;
        return new Gson().toJson(lanyaBean);
    }

    /**
     * The name from the start message wins; otherwise the stored name for this id is used, else
     * "".
     */
    private String resolveDeviceName(String id) {
        if (!StringUtil.isEmpty(connectingName)) {
            return connectingName;
        }
        List<ResultBean> beans = loadDataBeans();
        for (ResultBean bean : beans) {
            if (id.equals(bean.id) && !StringUtil.isEmpty(bean.name)) {
                return bean.name;
            }
        }
        return "";
    }

    /**
     * Posts the same pair of events, in the same order, as the end of saveNewBleDevice.
     */
    private void postBleConnectSuccess(String id, String targetAddress, String name) {
        SendmessageBean connectSuccess = new SendmessageBean();
        connectSuccess.type = "蓝牙添加成功";
        connectSuccess.msid = id;
        connectSuccess.address = targetAddress;
        connectSuccess.name = name;
        EventBus.getDefault().post(connectSuccess);

        SendmessageBean add = new SendmessageBean();
        add.type = "添加成功";
        EventBus.getDefault().post(add);
    }

    private boolean isDeviceExists(String id) {
        if (StringUtil.isEmpty(id)) {
            return false;
        }
        List<ResultBean> beans = loadDataBeans();
        for (ResultBean bean : beans) {
            if (id.equals(bean.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isDifferenceMoreThanOneMinute later parses createDate with the pattern yyyy-MM-dd HH:mm:ss;
     * a stamp in any other form makes that check return false.
     */
    private DataListBean createDataEntry(String infos) {
        DataListBean dataListBean = new DataListBean();
        dataListBean.createDate = TimeUtil.getCurrentTime();
        dataListBean.infos = infos;
        return dataListBean;
    }

    /**
     * Each call builds a new list from the stored JSON, so changes last only after they are
     * written back under "data". A missing or empty value gives an empty list.
     */
    private List<ResultBean> loadDataBeans() {
        String data = SharePrefUtil.getString(this, "data", "");
        if (StringUtil.isEmpty(data)) {
            return new ArrayList<ResultBean>();
        }
        return new Gson().fromJson(data, new TypeToken<List<ResultBean>>() {
        }.getType());
    }

    /**
     * Carries the raw payload with the id, address and name, so subscribers can refresh their
     * display.
     */
    private void postBleRefreshEvent(String id, String infos, String targetAddress, String name) {
        SendmessageBean sendmessageBean = new SendmessageBean();
        sendmessageBean.type = "蓝牙设备数据刷新";
        sendmessageBean.msid = id;
        sendmessageBean.infos = infos;
        sendmessageBean.address = targetAddress;
        sendmessageBean.name = name;
        EventBus.getDefault().post(sendmessageBean);
    }

    /**
     * Appends a new row to the end of every stored record with this id (the loop does not stop at
     * the first match), or creates a record when none exists. It then saves and posts one refresh
     * event followed by the two success events.
     */
    private void saveNewBleDevice(String infos, LanyaBean lanyaBean, String targetAddress) {
        String name = connectingName;
        List<ResultBean> beans = loadDataBeans();
        String id = lanyaBean.soil821.id;
        boolean exists = false;
        for (int j = 0; j < beans.size(); j++) {
            if (beans.get(j).id.equals(id)) {
                exists = true;
                // A stored name fills in only when the start message carried none.
                if (StringUtil.isEmpty(name)) {
                    name = beans.get(j).name;
                }
                if (beans.get(j).dataList == null) {
                    beans.get(j).dataList = new ArrayList<>();
                }
                beans.get(j).dataList.add(createDataEntry(infos));
            }
        }

        if (!exists) {
            ResultBean resultBean = new ResultBean();
            resultBean.id = id;
            resultBean.name = name;
            resultBean.address = targetAddress;
            resultBean.dataList = new ArrayList<>();
            resultBean.dataList.add(createDataEntry(infos));
            beans.add(resultBean);
        }
        String save = new Gson().toJson(beans);
        SharePrefUtil.saveString(this, "data", save);

        postBleRefreshEvent(id, infos, targetAddress, name);

        SendmessageBean sendmessageBean = new SendmessageBean();
        sendmessageBean.type = "蓝牙添加成功";
        sendmessageBean.msid = id;
        sendmessageBean.address = targetAddress;
        sendmessageBean.name = name;
        EventBus.getDefault().post(sendmessageBean);

        SendmessageBean add = new SendmessageBean();
        add.type = "添加成功";
        EventBus.getDefault().post(add);
    }
    /**
     * Only the first stored entry with this id is changed. An unknown id saves nothing and posts
     * no event. The newest row is index 0, as the readers expect. At most one row is kept per quiet
     * minute: if the newest row is at 10:00:00, packets at 10:00:45 and then 10:01:30 both overwrite
     * it, because each gap is under 60 s.
     */
    private void  updateBleDeviceData(String infos, LanyaBean lanyaBean, String targetAddress)
    {//蓝牙存储



        // The id here has already been ensured non-empty by handleParsedBleJson.
        String id = lanyaBean.soil821.id;

        List<ResultBean> beans = loadDataBeans();
        for (int j = 0; j < beans.size(); j++) {
            if (beans.get(j).id.equals(id)) {
                if (beans.get(j).dataList == null) {
                    beans.get(j).dataList = new ArrayList<>();
                }
                String curTime=TimeUtil.getCurrentTime();
                if (beans.get(j).dataList.isEmpty()){
                    beans.get(j).dataList.add(createDataEntry(infos));
                }else {
                    DataListBean  item = beans.get(j).dataList.get(0);
                    // A new row goes in front only when the gap is strictly over 60 s. A gap of
                    // exactly 60 s, or a stamp that fails to parse, overwrites the newest row.
                    if (isDifferenceMoreThanOneMinute(item.createDate,curTime)){
                        beans.get(j).dataList.add(0, createDataEntry(infos));

                    }else {
//                        不到一分钟，替换最新数据
                        item.infos=infos;
                        item.createDate = curTime;
                    }
                }
                // The whole list is rewritten on every packet.
                String save = new Gson().toJson(beans);

                SharePrefUtil.saveString(this, "data", save);

                postBleRefreshEvent(id, infos, targetAddress, beans.get(j).name);
                Log.e("TAG", "ble data updated: " + infos);
                break;
            }
        }

    }






    @Override
    protected void onResume()
    {

        super.onResume();
        // Applies tabIdx when returning to the activity; after EVT_TOHOME sets it to 0, the home
        // tab is shown here.
        mTabHost.setCurrentTab(tabIdx);

    }

    /**
     * Compares the absolute difference, so argument order does not matter. For 10:00:00 against
     * 10:01:00 the difference is 60000 ms, which is not over 60 * 1000, so the result is false. A
     * parse failure also returns false.
     */
    public static boolean isDifferenceMoreThanOneMinute(String time1, String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            long timeDifference = Math.abs(date1.getTime() - date2.getTime()); // 计算时间差
            return timeDifference > 60 * SECOND; // 判断是否大于一分钟
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }







    /* TAB栏 */
    private void initTabHost() {
        // setup must run before addTab; fragments go into the realtabcontent frame.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tabs are added in list order, so the widget child index, tabs index, curTab and tabIdx
        // all refer to the same tab.
        for (int i = 0; i < tabs.size(); ++i) {
            TabDesc tab = tabs.get(i);
            View indicator = makeTabView();
            TextView labelTextView = indicator.findViewById(R.id.tab_label);
            labelTextView.setText(tab.name);
            // Every tab starts with its normal icon; onCreate then marks the current one.
            refreshTab(indicator, tab, false);
            mTabHost.addTab(mTabHost.newTabSpec(tab.tag).setIndicator(indicator), tab.frgClass, null);
        }

		/* 去除分割栏 */
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * index is both the widget child position and the tabs position.
     */
    private void setTabSelected(int index, boolean selected) {
        View indicator = mTabHost.getTabWidget().getChildAt(index);
        TabDesc tab = tabs.get(index);
        refreshTab(indicator, tab, selected);
    }

    private View makeTabView() {
        // Inflated against the tab widget for layout parameters but not attached, because addTab
        // attaches the indicator.
        return getLayoutInflater().inflate(R.layout.maintab, mTabHost.getTabWidget(), false);
    }

    /**
     * Only the icon changes with selection; the label is set once in initTabHost.
     */
    private void refreshTab(View indicator, TabDesc tab, boolean isSelect) {
        ImageView imageView = indicator.findViewById(R.id.tab_image);
        imageView.setImageResource(isSelect ? tab.icSelect : tab.icNormal);
    }

    /* 提前定义好Tab类型 */
    private static class TabDesc {

        String tag; // tabspec名称
        int name; // 名称
        int icNormal; // 未选择时图标
        int icSelect; // 选择时的图标
        Class<? extends Fragment> frgClass; // tab要显示的内容片段


        /**
         * Fills every field, so a TabDesc is complete once it is added to tabs.
         */
        static TabDesc make(String tag, int name, int icNormal, int icSelect, Class<? extends Fragment> frgClass) {
            TabDesc t = new TabDesc();
            t.tag = tag;
            t.name = name;
            t.icNormal = icNormal;
            t.icSelect = icSelect;
            t.frgClass = frgClass;
            return t;
        }

    }

    /**
     * Order fixes the indices: 0 is home, 1 is messages, 2 is mine. The "home" tag is also what
     * onActivityResult looks up.
     */
    private final List<TabDesc> tabs = new ArrayList<TabDesc>() {
        {
            add(TabDesc.make("home", R.string.首页, R.drawable.shouyemoren, R.drawable.shouye, HomeFra.class));
            add(TabDesc.make("tg", R.string.消息, R.drawable.xiaoximoren, R.drawable.xinxi, MessageListFra.class));
            add(TabDesc.make("mine", R.string.我的, R.drawable.wodemoren, R.drawable.wode, HomeMineFra.class));

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentTabHost adds each tab's fragment under its tab tag, so every activity result is
        // forwarded to the home tab's fragment.
        Fragment homeFragment = this.getSupportFragmentManager().findFragmentByTag("home");
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations made in onCreate.
        eventCenter.unregistEvent(this, EventType.EVT_TOHOME);
        eventCenter.unregistEvent(this, EventType.EVT_LOGIN);
        eventCenter.unregistEvent(this, EventType.EVT_LOGOUT);
        // login reopens MainActivity; the old one must not keep receiving EventBus messages
        EventBus.getDefault().unregister(this);
    }

    /**
     * EVT_TOHOME only sets tabIdx, so the switch happens at the next onResume. EVT_LOGOUT closes
     * the activity. Other types, EVT_LOGIN included, do nothing.
     */
    @Override
    public void onEvent(HcbEvent evt) {
        switch (evt.type) {
            case EVT_TOHOME:
                tabIdx = 0;
                break;
            case EVT_LOGOUT:
                onExit();
                break;
        }
    }

    /**
     * Milliseconds per second, used for the one-minute and two-second windows.
     */
    private static final int SECOND = 1000;
    @Override
    public void onTabChanged(String tabId) {
        // Uses the index, not tabId. When the index equals curTab, the icons are left as they are.
        tabIdx = mTabHost.getCurrentTab();
        if (tabIdx == curTab) {
            return;
        }

		/* 设置Tab */
        setTabSelected(curTab, false);
        curTab = tabIdx;
        setTabSelected(curTab, true);
    }

    /**
     * Uptime of the press that opened the current two-second exit window.
     */
    private long backPressTime = 0;

    @Override
    public void onBackPressed() {
    	/* 两秒内连续按两次返回键退出程序 */
        long now = SystemClock.uptimeMillis();
        // For example, presses at 5000 ms and 6500 ms are 1500 ms apart, which is within 2000, so
        // the app exits. A press at 7500 ms instead is 2500 ms later, so it opens a new window.
        if (now - backPressTime > 2 * SECOND) {
            backPressTime = now;
            ToastUtil.show(getString(R.string.再按一次退出程序));
        } else {

            // Removes the hint toast before leaving.
            ToastUtil.cancel();
            onExit();
        }
    }

    /**
     * Shared by the second back press and EVT_LOGOUT. It unregisters from EventBus at once instead
     * of waiting for onDestroy, and calls onTerminate on beans when it is set.
     */
    private void onExit() {
        finish();
        EventBus.getDefault().unregister(this);
        if (beans != null) {
            beans.onTerminate();
        }
    }

}
