/*
 * Shows one saved Bluetooth soil device. initView finds the record for msid in the "data"
 * preference, asks for a connection or a data refresh over EventBus depending on App.mClient's
 * status, and fills a tile grid from the newest reading and a newest-first history list.
 * sendmessage runs on the main thread and closes the progress dialog on reply events. For this
 * device's refresh event, it updates the tiles and adds a history row when the newest row is over
 * a minute old, saving it through updateSharePrefData. onClick renames the device or starts the
 * permission-checked export that pmsSuccess writes as .xlsx.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dorrivik.zniot.App;
import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.HomeSheBeiAdapter;
import com.dorrivik.zniot.adapter.LanyaShujuAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.LanyaBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.ui.fragment.dialog.EditDialogFra;
import com.dorrivik.zniot.utils.ExcelUtil;
import com.dorrivik.zniot.utils.LanyaDataUtil;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.TimeUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.dorrivik.zniot.view.NormalDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail screen for one stored Bluetooth device, chosen by the "msid" argument. It shows the
 * latest sensor tiles and a history list, follows connection and data events over EventBus, and
 * exports the history to an .xlsx file.
 */
public class LanyaSheBeiDetail extends TitleFragment implements  View.OnClickListener{


    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.imBianji)
    ImageView imBianji;
    @BindView(R.id.imXinhao)
    ImageView imXinhao;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.ryShebei)
    RecyclerView ryShebei;
    @BindView(R.id.rtBiaoTou)
    RecyclerView rtBiaoTou;
    @BindView(R.id.tvDaochu)
    TextView tvDaochu;
    @BindView(R.id.tvDianliang)
    TextView tvDianliang;

    /**
     * Tiles for the newest reading. homeSheBeiAdapter holds this same instance, so the list is
     * refilled with clear and addAll rather than replaced.
     */
    private List<ShujuInfoList> listBeans = new ArrayList<>();
    /**
     * Read from the "msid" argument and compared both with the stored ids and with each refresh
     * event's msid.
     */
    private String msid;
    /**
     * The stored record for msid. It is null when the preference is empty or holds no entry with
     * that id, and every later use checks for that.
     */
    private ResultBean resultBean;

    /**
     * History rows, newest first, shown by lanyaShujuAdapter through this same instance. It starts
     * as a copy of resultBean.dataList and is written back by updateSharePrefData.
     */
    private List<DataListBean> shujuBeans = new ArrayList<>();

    private HomeSheBeiAdapter homeSheBeiAdapter;
    private LanyaShujuAdapter lanyaShujuAdapter;

    /**
     * Read once in initView and passed to both the rename dialog and the file-name dialog.
     */
    private String name;

    //时间格式化 yyyy-MM-dd HH:mm:ss
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited; the layout is inflated against container without being attached
        // to it.
        rootView = inflater.inflate(R.layout.fra_lanya_shebei_detail, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // act is set in onAttach only for a FrameActivity host, which this line requires.
        act.titleTv.setText(getString(R.string.设备详情));

        // The guard stops a second registration if initView runs again. onDestroyView unregisters
        // to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The "data" preference holds a JSON list of ResultBean. This screen finds its device by
        // comparing each id with msid.
        msid = getArguments().getString("msid");
        String shuju = SharePrefUtil.getString(getContext(), "data", "");
        if (StringUtil.isEmpty(shuju)) {
            ToastUtil.show(getString(R.string.此设备无记录请重新添加));
            // This early return comes after EventBus registration but before the adapters and
            // click listeners are set, so the lists get no adapters and edit and export taps do
            // nothing.
            return;
        }


        List<ResultBean> itemList = new Gson().fromJson(shuju, new TypeToken<List<ResultBean>>() {}.getType());
        // The loop does not break, so if several entries share the id, the last one wins.
        for (int i = 0; i < itemList.size(); i++) {
            // id is dereferenced here, so every stored entry needs a non-null id.
            if (itemList.get(i).id.equals(msid)) {
                resultBean = itemList.get(i);
            }
        }

        // With no match, resultBean stays null and both lists are still attached, but empty.
        if (resultBean != null) {
            // The status values are as App.mClient reports them; this screen branches only on 0,
            // -1 and 2.
            int connectStatus = App.mClient.getConnectStatus(resultBean.address);
            // Statuses 0 and -1 show a progress dialog and post a "开始链接" request. Status 2 posts
            // only "刷新蓝牙数据". Any other status posts nothing.
            if (connectStatus==0||connectStatus==-1) {
                // Closed in sendmessage on the upload, connection-failure or saved events.
                showProgressDialog(getString(R.string.蓝牙连接),getString(R.string.正在连接中));
                //蓝牙连接
                SendmessageBean sendmessageBean = new SendmessageBean();
                sendmessageBean.type = "开始链接";
                sendmessageBean.address = resultBean.address;
                sendmessageBean.name = resultBean.name;
                // Carries this record's address and name, and the outcome comes back as the events
                // sendmessage handles.
                EventBus.getDefault().post(sendmessageBean);

            }else if (connectStatus==2){
                SendmessageBean sendmessageBean = new SendmessageBean();
                sendmessageBean.type = "刷新蓝牙数据";
                // No progress dialog is shown here, so nothing waits to be closed.
                EventBus.getDefault().post(sendmessageBean);
            }

            Log.e("TAG", "initView: "+connectStatus );

            // name comes from the stored record, so it reflects any earlier rename saved to the
            // preference.
            name = resultBean.name;
            tvName.setText(resultBean.name);
            tvNum.setText(resultBean.address);
            String latestInfos = "";
            // latestInfos is the first entry's infos, the newest (the history is stored
            // newest first). If dataList is empty, no tiles or battery text are set.
            if (resultBean.dataList.size() > 0) {
                latestInfos = resultBean.dataList.get(0).infos;
            }

            if (!StringUtil.isEmpty(latestInfos)) {
                // The null check covers a payload that Gson maps to null.
                LanyaBean lanyaBean = new Gson().fromJson(latestInfos, LanyaBean.class);
                if (lanyaBean != null) {
                    // Only payloads carrying soil821 fill the tiles and the battery text.
                    if (lanyaBean.soil821 != null) {
                        List<ShujuInfoList> sensorList = LanyaDataUtil.buildSensorList(getContext(), lanyaBean);
                        tvDianliang.setText(LanyaDataUtil.getBatteryText(lanyaBean.soil821.soilbat));
                        // No notify is needed here, because homeSheBeiAdapter is created from this
                        // list further down.
                        listBeans.clear();
                        listBeans.addAll(sensorList);
                    }
                }

            }

            //设置页面数据
            shujuBeans.clear();
            // shujuBeans is a separate list, so sorting it and adding rows leave
            // resultBean.dataList untouched until updateSharePrefData copies them back.
            shujuBeans.addAll(resultBean.dataList);
            // Newest first. sendmessage reads index 0 as the latest record for its one-minute
            // check.
            sortDataDesc(shujuBeans);
        }

        ryShebei.setLayoutManager(new GridLayoutManager(getContext(), 2));
        homeSheBeiAdapter = new HomeSheBeiAdapter(getContext(), listBeans);
        ryShebei.setAdapter(homeSheBeiAdapter);
        // Tile taps have no action, and the same holds for history rows below.
        homeSheBeiAdapter.setOnItemClickListener(new HomeSheBeiAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int index, String id) {
            }
        });

        rtBiaoTou.setLayoutManager(new LinearLayoutManager(getContext()));
        lanyaShujuAdapter = new LanyaShujuAdapter(getContext(), shujuBeans);
        rtBiaoTou.setAdapter(lanyaShujuAdapter);
        lanyaShujuAdapter.setOnItemClickListener(new LanyaShujuAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int index, String id) {
            }
        });


        // Only the edit icon and the export text take clicks, and both go to onClick.
        imBianji.setOnClickListener(this);
        tvDaochu.setOnClickListener(this);

    }

    /**
     * Sorts in place, newest createDate first. A date that fails to parse compares as equal.
     * Collections.sort is stable, so such rows keep their relative order.
     */
    private void sortDataDesc(List<DataListBean> dataList) {
        // Each comparison parses both dates. If bean1 is one minute newer than bean2,
        // date2.compareTo(date1) is negative, so bean1 sorts first; three rows stamped 10:00,
        // 10:02 and 10:01 end up as 10:02, 10:01, 10:00.
        Collections.sort(dataList, new Comparator<DataListBean>() {
            @Override
            public int compare(DataListBean bean1, DataListBean bean2) {
                try {
                    Date date1 = sdf.parse(bean1.createDate);
                    Date date2 = sdf.parse(bean2.createDate);
                    // 想让最新时间在前面，就反向比较
                    return date2.compareTo(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }

    /**
     * Runs on the main thread, so views and adapters can be touched directly. Upload,
     * connection-failure and saved events only close the progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void sendmessage(SendmessageBean sendmessageBean) {
        // Events are told apart by type, so every posted SendmessageBean needs a non-null type.
        // The three closing events share one action, and any other type apart from the refresh
        // below is ignored.
        if (sendmessageBean.type.equals("设备数据上传-蓝牙")) {
            dismissDialog();
        }else if (sendmessageBean.type.equals("蓝牙连接失败")) {
            dismissDialog();
        }else if (sendmessageBean.type.equals("数据保存成功")) {
            dismissDialog();

        }else if (sendmessageBean.type.equals("蓝牙设备数据刷新")) {
            // msid has no stored record (resultBean null): nothing to show or save.
            if (resultBean == null) {
                return;
            }
            Log.e("TAG", "initView: "+App.mClient.getConnectStatus(resultBean.address) );

                // Refresh events for other devices are ignored.
                if (sendmessageBean.msid.equals(msid)) {
                    String infos = sendmessageBean.infos;

                    if (!StringUtil.isEmpty(infos)) {
                        // Same parse as in initView. A payload without soil821 leaves the tiles
                        // and the battery text as they were.
                        LanyaBean lanyaBean = new Gson().fromJson(infos, LanyaBean.class);
                        if (lanyaBean != null) {
                            if (lanyaBean.soil821 != null) {
                                List<ShujuInfoList> sensorList = LanyaDataUtil.buildSensorList(getContext(), lanyaBean);
                                tvDianliang.setText(LanyaDataUtil.getBatteryText(lanyaBean.soil821.soilbat));
                                listBeans.clear();
                                listBeans.addAll(sensorList);
                                // Unlike initView, the adapter already exists here, so it must be
                                // told that the list changed.
                                homeSheBeiAdapter.notifyDataSetChanged();
                            }

                        }

                    }


                    // With an empty history the first reading is taken at once. This branch
                    // changes only the in-memory list and does not write preferences.
                    if (shujuBeans.size() == 0) {
                        DataListBean dataListBean = new DataListBean();
                        // sortDataDesc and isDifferenceMoreThanOneMinute both parse createDate
                        // with "yyyy-MM-dd HH:mm:ss", so TimeUtil's time has to follow that
                        // pattern for ordering and the minute check to work.
                        dataListBean.createDate = TimeUtil.getCurrentTime();
                        dataListBean.infos = sendmessageBean.infos;
                        shujuBeans.add(dataListBean);
                        sortDataDesc(shujuBeans);
                        // This first row reaches the preference only when a later row passes the
                        // minute check, because updateSharePrefData copies the whole list.
                        lanyaShujuAdapter.notifyDataSetChanged();
                    } else {
                        // Index 0 is the newest record, because the list is re-sorted after every
                        // add. A new row is kept only when it is more than 60 s away. For example,
                        // newest 10:00:00 and now 10:01:00 gives exactly 60 000 ms, so it is
                        // skipped; 10:01:01 is added and saved.
                        String createDate = shujuBeans.get(0).createDate;
                        //当前时间
                        String currentTime = TimeUtil.getCurrentTime();
                        //判断时间间隔差1分钟
                        boolean differenceMoreThanOneMinute = isDifferenceMoreThanOneMinute(createDate, currentTime);
                        if (differenceMoreThanOneMinute) {
                            DataListBean dataListBean = new DataListBean();
                            dataListBean.createDate = currentTime;
                            dataListBean.infos = sendmessageBean.infos;
                            // The new row is appended at the end, then sortDataDesc moves it to
                            // index 0 as the newest.
                            shujuBeans.add(dataListBean);
                            sortDataDesc(shujuBeans);
                            // The adapter is notified before saving, so the screen updates even if
                            // the preference turns out empty.
                            lanyaShujuAdapter.notifyDataSetChanged();

                            //把这条数据更新到本地缓存上
                            updateSharePrefData();
                        }
                    }

                }
        }
    }

    /**
     * Copies the in-memory history into resultBean, then swaps the whole resultBean into a freshly
     * read stored list at the first matching id. If the preference is empty, nothing is written,
     * but resultBean.dataList has already been replaced.
     */
    private void updateSharePrefData() {
        if (resultBean != null) {
            //更新本地缓存数据
            resultBean.dataList.clear();
            // shujuBeans is newest first, so the record is stored in the order initView expects
            // when it reads index 0.
            resultBean.dataList.addAll(shujuBeans);

            //更新本地数据缓存
            String shuju = SharePrefUtil.getString(getContext(), "data", "");
            if (StringUtil.isEmpty(shuju)) {
                return;
            }

            // Read again rather than reusing initView's list, so entries for other devices are
            // kept as they are stored now.
            List<ResultBean> itemList = new Gson().fromJson(shuju, new TypeToken<List<ResultBean>>() {}.getType());
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).id.equals(msid)) {
                    itemList.set(i, resultBean);
                    break;
                }
            }
            String json = new Gson().toJson(itemList);
            // The whole list is written back as JSON under "data".
            SharePrefUtil.saveString(getContext(), "data", json);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imBianji:
                EditDialogFra editDialogFra = new EditDialogFra();
                editDialogFra.setOnItemClick(getString(R.string.提示), getString(R.string.请输入设备名称), name, new EditDialogFra.OnItemClick() {
                    @Override
                    public void onItemClick(String text) {
                        // Renames the shown title and every stored entry with this id. The name
                        // field is not changed, so later dialogs and the export default still show
                        // the name read in initView. resultBean is null when msid has no record.
                        if (resultBean != null) {
                            // Keeping the new name in resultBean means a later
                            // updateSharePrefData, which stores resultBean whole, does not bring
                            // back the old name.
                            resultBean.name = text;
                        }
                        tvName.setText(text);
                        String shuju = SharePrefUtil.getString(getContext(), "data", "");
                        if (StringUtil.isEmpty(shuju)) {
                            // If the preference is empty, only the shown title changes.
                            return;
                        }
                        List<ResultBean> itemList = new Gson().fromJson(shuju, new TypeToken<List<ResultBean>>() {}.getType());
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).id.equals(msid)) {
                               itemList.get(i).name = text;
                            }
                        }
                        String json = new Gson().toJson(itemList);
                        // Only the name changes in what is stored; the device's saved history
                        // stays as it was read.
                        SharePrefUtil.saveString(getContext(), "data", json);
                    }
                });
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                editDialogFra.show(getChildFragmentManager(), "");
                break;
            case R.id.tvDaochu:
                // On Android 11 and above, export needs all-files access. Without it, the system
                // settings page opens and export does not continue; the user must tap export again
                // after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // 已经获得了存储权限
                        requiresPermission();
                    } else { // 请求获取存储权限
                        // 这里就是申请 allow for the app to manage all the files on this device 的页面
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivity(intent);
                    }
                } else {
                    // Below Android 11, the permission check in requiresPermission is the only
                    // gate.
                    requiresPermission();
                }
                break;
        }
    }

    /**
     * 检查导出所需的存储权限，未授予时弹窗询问后再申请
     */
    private void requiresPermission() {
        // Export goes ahead only when XXPermissions reports this permission granted. Otherwise a
        // confirm dialog asks first. Cancel does nothing, and a denial shows a toast. Below
        // Android 11, where all-files access is not asked, writing the file needs write storage.
        final String[] perms = {Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE"};
        // isGranted is true only when every entry in perms is granted, and the array holds one.
        if (XXPermissions.isGranted(getContext(), perms)) {
            pmsSuccess();
        } else {
            NormalDialog dialog = new NormalDialog(getContext(), getString(R.string.使用导出功能需要存储权限是否请求权限), getString(R.string.取消), getString(R.string.确定), true);
            dialog.setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                @Override
                public void OnRightClick() {
                    // The request runs only after the user taps the dialog's right button.
                    XXPermissions.with(getContext())
                            .permission(perms)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> granted, boolean isAll) {
                                    // With a single permission requested, any grant covers the
                                    // whole request, so isAll is not checked.
                                    pmsSuccess();
                                }

                                @Override
                                public void onDenied(List<String> deniedList, boolean doNotAskAgain) {
                                    OnPermissionCallback.super.onDenied(deniedList, doNotAskAgain);
                                    ToastUtil.show(getString(R.string.权限被拒绝));
                                }
                            });
                }

                @Override
                public void OnLeftClick() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Asks for a file name, then writes the history to the external-storage folder "示例农场/蓝牙设备/",
     * creating it if missing.
     */
    private void pmsSuccess() {
        //弹窗输入文件名称
        EditDialogFra editDialogFra = new EditDialogFra();
        editDialogFra.setOnItemClick("提示", "请输入文件名称", name, new EditDialogFra.OnItemClick() {
            @Override
            public void onItemClick(String text) {
                // Nothing in this method closes it; sendmessage dismisses progress dialogs on
                // "数据保存成功".
                showProgressDialog("数据生成中","请稍后");

                // Rooted at the shared external storage directory, which is why the all-files and
                // storage permissions are checked first.
                String folderPath = Environment.getExternalStorageDirectory().getPath() + "/示例农场/蓝牙设备/";
                File file = new File(folderPath);
                if (!file.exists()) {
                    // mkdirs creates every missing folder on the path in one call.
                    file.mkdirs();
                }

                // This local name hides the field name that was passed to the dialog.
                String name = "";
                // An empty name falls back to the current epoch milliseconds. For example, "soil"
                // becomes soil.xlsx, and an empty input becomes something like 1700000000000.xlsx.
                if (StringUtil.isEmpty(text)) {
                    name = System.currentTimeMillis() + "";
                }else {
                    name = text;
                }

                name = name + ".xlsx";

                // Column order here must match the order the beans are added below: time, then the
                // eight soil821 fields.
                String[] title = new String[]{getContext().getString(R.string.时间),getContext().getString(R.string.温度), getContext().getString(R.string.湿度), getContext().getString(R.string.电导率), getContext().getString(R.string.PH), getContext().getString(R.string.氮),getContext().getString(R.string.磷), getContext().getString(R.string.钾), getContext().getString(R.string.肥力)};

                String sheetTitle;
                // AppConsts.banben "0" selects the first heading for the sheet; any other value
                // selects the second.
                if (AppConsts.banben.equals("0")) {
                    sheetTitle = getResources().getString(R.string.光泰智慧农业一体化平台);
                }else {
                    sheetTitle = getResources().getString(R.string.土壤检测仪);
                }
                // The file name is joined straight onto the folder path, which already ends with
                // "/", so "soil.xlsx" lands inside 蓝牙设备.
                String path = folderPath + name;

                // initExcel1 runs before writeObjListToExcel1 with the same path and titles.
                ExcelUtil.initExcel1(path, sheetTitle, title);

                // A sorted copy, so the rows are exported newest first without reordering the
                // shown list.
                List<DataListBean> shujuBeans1 = new ArrayList<>(shujuBeans);
                sortDataDesc(shujuBeans1);

                // beans is column-major. Each DataListBean is one title column holding one value
                // per record, in the same record order. Every stored infos must parse to a
                // non-null soil821, because each column parses it again and reads a field
                // directly.
                List<DataListBean> beans = new ArrayList<>();
                // Column 0 holds each record's createDate in the sorted order.
                DataListBean timeBean = new DataListBean();
                timeBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();
                    shujuInfoList.value = shujuBeans1.get(i).createDate;
                    timeBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(timeBean);

                // The eight blocks that follow repeat this loop for one soil821 field each,
                // matching title[1] to title[8]. With 3 records, beans ends up as 9 columns of 3
                // values.
                DataListBean wenduBean = new DataListBean();
                wenduBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();

                    LanyaBean lanyaBean = new Gson().fromJson(shujuBeans1.get(i).infos, LanyaBean.class);
                    shujuInfoList.value = lanyaBean.soil821.soiltem;
                    wenduBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(wenduBean);

                DataListBean shiduBean = new DataListBean();
                shiduBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();
                    LanyaBean lanyaBean = new Gson().fromJson(shujuBeans1.get(i).infos, LanyaBean.class);
                    shujuInfoList.value = lanyaBean.soil821.soilhum;
                    shiduBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(shiduBean);

                DataListBean dianlvBean = new DataListBean();
                dianlvBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();
                    LanyaBean lanyaBean = new Gson().fromJson(shujuBeans1.get(i).infos, LanyaBean.class);
                    shujuInfoList.value = lanyaBean.soil821.soilec;
                    dianlvBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(dianlvBean);

                DataListBean phBean = new DataListBean();
                phBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();
                    LanyaBean lanyaBean = new Gson().fromJson(shujuBeans1.get(i).infos, LanyaBean.class);
                    shujuInfoList.value = lanyaBean.soil821.soilph;
                    phBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(phBean);

                DataListBean danBean = new DataListBean();
                danBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();
                    LanyaBean lanyaBean = new Gson().fromJson(shujuBeans1.get(i).infos, LanyaBean.class);
                    shujuInfoList.value = lanyaBean.soil821.soiln;
                    danBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(danBean);

                DataListBean linBean = new DataListBean();
                linBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();
                    LanyaBean lanyaBean = new Gson().fromJson(shujuBeans1.get(i).infos, LanyaBean.class);
                    shujuInfoList.value = lanyaBean.soil821.soilp;
                    linBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(linBean);

                DataListBean jiaBean = new DataListBean();
                jiaBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();
                    LanyaBean lanyaBean = new Gson().fromJson(shujuBeans1.get(i).infos, LanyaBean.class);
                    shujuInfoList.value = lanyaBean.soil821.soilk;
                    jiaBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(jiaBean);

                DataListBean feiBean = new DataListBean();
                feiBean.shujuInfoList = new ArrayList<>();
                for (int i = 0; i < shujuBeans1.size(); i++) {
                    ShujuInfoList shujuInfoList = new ShujuInfoList();
                    LanyaBean lanyaBean = new Gson().fromJson(shujuBeans1.get(i).infos, LanyaBean.class);
                    shujuInfoList.value = lanyaBean.soil821.soilinpp;
                    feiBean.shujuInfoList.add(shujuInfoList);
                }
                beans.add(feiBean);

                // beans and title must line up one to one: 9 titles and 9 columns, each column
                // holding one value per record in the same row order.
                ExcelUtil.writeObjListToExcel1(getContext(), beans, path, title);
            }
        });
        // The export itself starts only when the file-name dialog calls back.
        editDialogFra.show(getChildFragmentManager(), "");




    }

    /**
     * Strictly more than 60 000 ms, in either direction. Unparseable input returns false. It
     * builds its own formatter, so it stays static and does not touch the shared sdf.
     */
    public static boolean isDifferenceMoreThanOneMinute(String time1, String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            long diff = Math.abs(date1.getTime() - date2.getTime());
            return diff > 60 * 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }



    @Override
    public String getTitleName() {
        // The title is set directly on act.titleTv in initView instead.
        return "";
    }

    /**
     * Releases the view bindings and the EventBus registration made in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the register in initView, which happens before its early return, so it has
        // always run by the time this is reached.
        EventBus.getDefault().unregister(this);
    }
}
