/*
 * Scans for Bluetooth LE devices once the needed permissions are held and lists each named device
 * once, keyed by address. Tapping a row releases the status listener of the previous device,
 * resets the per-connection state and registers a listener that ticks the connected row. It then
 * posts a "开始链接" event on EventBus. sendmessage consumes the result events: it retries a failed
 * connection up to MAX_CONNECT_RETRY times, and it opens LanyaSheBeiDetail with the reported msid.
 * The detailNavigated flag ensures that navigation and the finishing of the host activity happen
 * at most once per tap.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.dorrivik.zniot.App;
import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.LanyaListAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//蓝牙列表页
public class LanyaListFra extends TitleFragment implements View.OnClickListener {
    Unbinder unbinder;
    @BindView(R.id.ryLanya)
    RecyclerView ryLanya;
    private LanyaListAdapter lanyaListAdapter;
    private List<DataListBean> listBeans = new ArrayList<>();
    /**
     * Set from the msid passed on navigation and cleared on every tap and when an earlier device
     * is disconnected in initView.
     */
    private String msid = "";
    /**
     * True once the detail screen was opened for the current tap; it blocks repeat navigation,
     * lets "添加成功" finish the activity, and is reset by a tap or a connection failure.
     */
    private boolean detailNavigated = false;
    private String js = "";
    /**
     * Address of the last tapped device, used for retry events and to unregister statusListener.
     */
    private String mac = "";
    private String name = "";
    private List<String> data = new ArrayList<>();
    private static final int MAX_CONNECT_RETRY = 3;
    /**
     * Example: the first three "蓝牙连接失败" events raise this to 1, 2 and 3 and re-post a connect
     * request each time; the fourth finds 3, resets it to 0 and shows the failure toast.
     */
    private int connectRetryCount = 0;

    private UUID serviceUUID;
    private UUID characterUUID;
    private BluetoothGatt mGatt;
    /**
     * The status listener for mac, the device tapped last; released on the next tap and when the
     * view goes.
     */
    private BleConnectStatusListener statusListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_lanya_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }


    private void initView() {
        act.titleTv.setText(getString(R.string.蓝牙链接设备));
        // initView runs on every onCreateView, and EventBus rejects a second register call for the
        // same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Drops any connection to the device recorded in AppConsts.mac before a new scan starts.
        if (!StringUtil.isEmpty(AppConsts.mac)) {
            App.mClient.disconnect(AppConsts.mac);
            msid = "";
        }
        // BLUETOOTH_CONNECT, BLUETOOTH_SCAN and BLUETOOTH_ADVERTISE are runtime permissions on
        // Android 12 and later; fine location is requested with them for scanning.
        String[] permissions12 = new String[]{
                android.Manifest.permission.BLUETOOTH_CONNECT, // 关键
                android.Manifest.permission.BLUETOOTH_SCAN,    // 扫描需要
                android.Manifest.permission.BLUETOOTH_ADVERTISE,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };

        // When all four permissions are already held, the scan starts at once; otherwise it starts
        // from onGranted after the request.
        if (XXPermissions.isGranted(getContext(), permissions12)) {
            // 已经有全部权限
            beginScan();
        }else{
        XXPermissions.with(getContext()).permission(permissions12).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                beginScan();
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                ToastUtil.show(getString(R.string.权限被拒绝));
            }
        });
        }



        ryLanya.setLayoutManager(new LinearLayoutManager(getContext()));
        lanyaListAdapter = new LanyaListAdapter(getContext(), listBeans);
        ryLanya.setAdapter(lanyaListAdapter);
        lanyaListAdapter.setOnItemClickListener(new LanyaListAdapter.OnItemClickListener() {//连接
            @Override
            public void OnItemClickListener(int pos, String data) {
                // Must run before mac is overwritten, because the old listener was registered
                // under the previous address.
                if (statusListener != null) {
                    App.mClient.unregisterConnectStatusListener(mac, statusListener);
                }
                mac = listBeans.get(pos).address;
                name = listBeans.get(pos).name;
                js = "";
                msid = "";
                detailNavigated = false;
                // A new tap starts a fresh connection attempt, so the retry count and navigation
                // flag from any earlier device are cleared.
                connectRetryCount = 0;
                registerConnectStatusListener(mac);
                showProgressDialog(getString(R.string.蓝牙连接), getString(R.string.正在连接中));
                SendmessageBean sendmessageBean = new SendmessageBean();
                sendmessageBean.type = "开始链接";
                sendmessageBean.address = listBeans.get(pos).address;
                sendmessageBean.name = name;
                // The connection itself is requested through this event; this fragment only reacts
                // to the events posted back, in sendmessage.
                EventBus.getDefault().post(sendmessageBean);
            }
        });
    }

    /**
     * Runs on the main thread and dispatches on the event type string; types not listed here are
     * ignored.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void sendmessage(SendmessageBean sendmessageBean) {
        if (sendmessageBean.type.equals("添加成功")) {
            // The activity is finished only if the detail screen was already opened for this tap.
            if (detailNavigated) {
                act.finish();
            }
        } else if (sendmessageBean.type.equals("设备数据上传-蓝牙")) {
            // Data arriving over Bluetooth means the connection works, so pending retries are
            // cleared and the progress dialog closes.
            connectRetryCount = 0;
            dismissDialog();
        } else if (sendmessageBean.type.equals("蓝牙连接失败")) {
            // A failed connection allows a later success event to navigate again.
            detailNavigated = false;
            if (connectRetryCount < MAX_CONNECT_RETRY) {
                connectRetryCount++;
                SendmessageBean retryBean = new SendmessageBean();
                retryBean.type = "开始链接";
                retryBean.address = mac;
                retryBean.name = name;
                EventBus.getDefault().post(retryBean);
            } else {
                connectRetryCount = 0;
                dismissDialog();
                ToastUtil.show(getString(R.string.蓝牙连接失败请稍后重试));
            }
        } else if (sendmessageBean.type.equals("蓝牙添加成功")) {
            navigateToDeviceDetail(sendmessageBean.msid);
        } else if (sendmessageBean.type.equals("蓝牙设备数据刷新")) {
            // A refresh only navigates if no navigation has happened yet for this tap and it
            // carries a non-empty msid.
            if (!detailNavigated && !StringUtil.isEmpty(sendmessageBean.msid)) {
                navigateToDeviceDetail(sendmessageBean.msid);
            }
        }
    }

    /**
     * Opens LanyaSheBeiDetail with the msid in the bundle under key "msid" and finishes the host
     * activity. The flag is set before starting, so events arriving afterwards return at the first
     * check. An empty msid, or a fragment no longer attached, leaves everything unchanged.
     */
    private void navigateToDeviceDetail(String newMsid) {
        if (StringUtil.isEmpty(newMsid) || detailNavigated) {
            return;
        }
        if (act == null || getActivity() == null) {
            return;
        }
        detailNavigated = true;
        msid = newMsid;
        dismissDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msid", msid);
        ActivitySwitcher.startFragment(getActivity(), LanyaSheBeiDetail.class, bundle);
        act.finish();
    }

    /**
     * Kept in statusListener so the next tap or onDestroyView can unregister it. Each status
     * change rewrites isCheck on every row: only the row whose address matches, with status 16, is
     * ticked, and all others are cleared. The work is posted to the UI thread because it touches
     * the list and the adapter, and it is skipped once the fragment has no activity.
     */
    private void registerConnectStatusListener(String connectedMac) {
        statusListener = new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String address, int status) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 16: connected
                        for (int j = 0; j < listBeans.size(); j++) {
                            listBeans.get(j).isCheck = listBeans.get(j).address.equals(address) && status == 16;
                        }
                        lanyaListAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        App.mClient.registerConnectStatusListener(connectedMac, statusListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public String getTitleName() {
        return "";
    }

    /**
     * Uses its own BluetoothClient rather than App.mClient. The request runs three LE scans of
     * 3000 ms each, then one of 2000 ms.
     */
    private void beginScan() {
        BluetoothClient mClient = new BluetoothClient(getContext());
        //配置搜索参数并执行搜索
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 3)
                .searchBluetoothLeDevice(2000)
                .build();

        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                // Shown when the search starts and dismissed in onSearchStopped, so the dialog
                // covers the whole scan sequence.
                showProgressDialog(getString(R.string.蓝牙设备), getString(R.string.正在搜索));
                Log.e("TAG", "onSearchStarted: "  );
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                Beacon beacon = new Beacon(device.scanRecord);
                BluetoothLog.v(String.format("beacon for %s\n%s", device.getAddress(), beacon.toString()));
                // Devices with an empty name, the literal name "NULL" or an empty address are not
                // listed.
                if (!StringUtil.isEmpty(device.getName()) && !device.getName().equals("NULL") && !StringUtil.isEmpty(device.getAddress())) {
                    if (listBeans.size() == 0) {
                        DataListBean dataListBean = new DataListBean();
                        dataListBean.name = device.getName();
                        dataListBean.address = device.getAddress();
                        listBeans.add(dataListBean);
                    } else {
                        // Duplicates are detected by joining the listed addresses with ";" and
                        // searching that string. Example: with "AA:01;" already built, a second
                        // report from AA:01 is skipped.
                        String listedAddresses = "";
                        for (int j = 0; j < listBeans.size(); j++) {
                            listedAddresses = listedAddresses + listBeans.get(j).address + ";";
                        }
                        if (!listedAddresses.contains(device.getAddress())) {
                            DataListBean dataListBean = new DataListBean();
                            dataListBean.name = device.getName();
                            dataListBean.address = device.getAddress();
                            listBeans.add(dataListBean);
                        }
                    }
                    // Runs for every named device found, including duplicates that added nothing.
                    lanyaListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSearchStopped() {
                dismissDialog();
                Log.e("TAG", "onSearchStopped: "  );
            }

            @Override
            public void onSearchCanceled() {
                Log.e("TAG", "onSearchCanceled: "  );

            }
        });

    }

    private void lianjie(DataListBean deviceBean) {
        BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceBean.address);
        BleConnectOptions options = new BleConnectOptions.Builder().
                setConnectRetry(3).// 连接如果失败重试3次
                setConnectTimeout(30000).// 连接超时30s
                setServiceDiscoverRetry(3).// 发现服务如果失败重试3次
                setServiceDiscoverTimeout(20000).// 发现服务超时20s
                build();
        App.mClient.connect(deviceBean.address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    for (int i = 0; i < data.getServices().size(); i++) {
                        for (int j = 0; j < data.getServices().get(i).getCharacters().size(); j++) {
                            if (data.getServices().get(i).getCharacters().get(j).getProperty() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                serviceUUID = data.getServices().get(i).getUUID();
                                characterUUID = data.getServices().get(i).getCharacters().get(j).getUuid();
                            }
                        }
                    }
                    mGatt = mDevice.connectGatt(getContext(), true, new BluetoothGattCallback() {
                        @Override
                        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                            super.onConnectionStateChange(gatt, status, newState);

                            if (newState == BluetoothGatt.STATE_CONNECTED) {
                                gatt.discoverServices();

                            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                                Log.e("onConnectionStateChange", "Disconnected, status: " + status);
                                gatt.close();


                            } else {
                                BluetoothGattService mService = gatt.getService(serviceUUID);
                                BluetoothGattCharacteristic characteristic = mService.getCharacteristic(characterUUID);
                                gatt.setCharacteristicNotification(characteristic, false);
                            }
                        }

                        @Override
                        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                            super.onServicesDiscovered(gatt, status);
                            if (status == BluetoothGatt.GATT_SUCCESS) {

                                BluetoothGattService mService = gatt.getService(serviceUUID);
                                BluetoothGattCharacteristic characteristic = mService.getCharacteristic(characterUUID);
                                gatt.setCharacteristicNotification(characteristic, true);
                                gatt.readCharacteristic(characteristic);
                            }
                        }

                        @Override
                        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                            super.onCharacteristicChanged(gatt, characteristic);

                        }
                    });
                }
            }
        });
        App.mClient.notify(deviceBean.address, serviceUUID, characterUUID, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == -1) {
                    lianjie(deviceBean);
                }
                Log.e("TAG", "onResponse: " + code);
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {

            }
        });

        App.mClient.registerConnectStatusListener(deviceBean.address, new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String address, int status) {
                if (status == 0x00000010) {
                    for (int j = 0; j < listBeans.size(); j++) {
                        if (listBeans.get(j).address.equals(address)) {
                            listBeans.get(j).isCheck = true;
                        }
                    }
                    lanyaListAdapter.notifyDataSetChanged();
                } else if (status == 0x00000020) {
                    for (int j = 0; j < listBeans.size(); j++) {
                        if (listBeans.get(j).address.equals(address)) {
                            listBeans.get(j).isCheck = false;
                        }
                    }
                    lanyaListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Undoes initView's EventBus registration and releases the listener of the last tapped device
     * before the views are unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (statusListener != null) {
            App.mClient.unregisterConnectStatusListener(mac, statusListener);
        }
        unbinder.unbind();
    }
}
