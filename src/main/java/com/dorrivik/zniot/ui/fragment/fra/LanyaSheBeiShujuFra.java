/*
 * Shows records for one device, given by the "id" argument, in a list. The list is filtered either
 * by a start and end time picked in a date-time dialog or by one of three quick ranges that set
 * the request's type to "1", "2" or "3". Every filter change funnels into shebei_info_lanya_page,
 * which posts id, type and both time texts and refills the listBeans list that the adapter
 * renders. type and the two time fields are shared state: a quick range clears the times, and a
 * picked time clears the quick-range highlight. The export button checks storage access and then
 * creates a spreadsheet file through ExcelUtil.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.LanyaShujuAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.ExcelUtil;
import com.dorrivik.zniot.utils.KeyboardUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.dorrivik.zniot.view.NormalDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class LanyaSheBeiShujuFra extends TitleFragment implements View.OnClickListener {

    Unbinder unbinder;
    /**
     * type starts at "1", so the first query sent from initView already carries that range code
     * before any quick-range button is tapped.
     */
    private String id, msid, type = "1";
    @BindView(R.id.tvStart)
    TextView tvStart;
    @BindView(R.id.tvEnd)
    TextView tvEnd;
    @BindView(R.id.tvChaxun)
    TextView tvChaxun;
    @BindView(R.id.tvChongzhi)
    TextView tvChongzhi;
    @BindView(R.id.tvJinri)
    TextView tvJinri;
    @BindView(R.id.tvBenzhou)
    TextView tvBenzhou;
    @BindView(R.id.tvBenyue)
    TextView tvBenyue;
    @BindView(R.id.tvDaochu)
    TextView tvDaochu;
    @BindView(R.id.rtBiaoTou)
    RecyclerView rtBiaoTou;
    private LanyaShujuAdapter lanyaShujuAdapter;
    /**
     * The adapter holds this same list instance, so results are copied into it rather than
     * assigned as a new list.
     */
    private List<DataListBean> listBeans = new ArrayList<>();
    private TimePickerView timePickerView;
    /**
     * Set to "0" by tvStart and to "1" by tvEnd just before the picker opens; it decides which
     * field receives the picked time.
     */
    private String timeType;
    private String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_lanya_shebei_shuju, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();

        return rootView;
    }

    private void initView() {
        // getArguments() must be non-null here; a missing key only leaves the matching field null.
        id = getArguments().getString("id");
        msid = getArguments().getString("msid");
        name = getArguments().getString("name");
        //日期选择
        timePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            // The picker is built once; setRangDate fixes its latest selectable moment at the time
            // it is built, and all six columns are enabled to match the six fields of the format
            // below.
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                if (timeType.equals("0")) {
                    tvStart.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                } else {
                    // Any timeType other than "0" lands in tvEnd; the format uses 24-hour time
                    // with seconds, so 2:05:09 pm is written as "14:05:09" after the date.
                    tvEnd.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                }
                // setIndex(-1) only resets the quick-range buttons; type keeps its last value, so
                // the query combines the picked times with that range code.
                setIndex(-1);
                shebei_info_lanya_page();
            }
        })
                .setRangDate(null, Calendar.getInstance())
                .setType(new boolean[]{true, true, true, true, true, true})
                .build();

        rtBiaoTou.setLayoutManager(new LinearLayoutManager(getContext()));
        lanyaShujuAdapter = new LanyaShujuAdapter(getContext(), listBeans);
        rtBiaoTou.setAdapter(lanyaShujuAdapter);
        lanyaShujuAdapter.setOnItemClickListener(new LanyaShujuAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String type) {

            }
        });
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        tvChaxun.setOnClickListener(this);
        tvChongzhi.setOnClickListener(this);
        tvJinri.setOnClickListener(this);
        tvBenzhou.setOnClickListener(this);
        tvBenyue.setOnClickListener(this);
        tvDaochu.setOnClickListener(this);
        shebei_info_lanya_page();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvStart:
                KeyboardUtil.hideKeyboard(getActivity());
                timeType = "0";
                timePickerView.show();
                break;
            case R.id.tvEnd:
                KeyboardUtil.hideKeyboard(getActivity());
                timeType = "1";
                timePickerView.show();
                break;
            case R.id.tvChaxun:
                shebei_info_lanya_page();
                break;
            case R.id.tvChongzhi:
                tvStart.setText("");
                tvEnd.setText("");
                shebei_info_lanya_page();
                break;
            case R.id.tvJinri:
                setIndex(0);
                break;
            case R.id.tvBenzhou:
                setIndex(1);
                break;
            case R.id.tvBenyue:
                setIndex(2);
                break;
            // From Android 11 (VERSION_CODES.R) export needs all-files access; without it the
            // system settings screen opens and nothing is exported, so the user must tap again
            // after granting.
            case R.id.tvDaochu:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        //具有访问所有文件权限。
                        requiresPermission();
                    } else {
                        //不具有访问所有文件权限。
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivity(intent);
                    }
                } else {
                    requiresPermission();
                }

                break;
        }
    }

    private void requiresPermission() {
        // This is the only permission checked before the file is written. Below Android 11, where
        // all-files access is not asked, writing the file needs write storage.
        String[] pms = new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Permission.READ_MEDIA_IMAGES : android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When access is already granted, export starts at once with no dialog.
        if (XXPermissions.isGranted(getContext(), pms)) {
            pmsSuccess();
        } else {
            new NormalDialog(getContext(), getString(R.string.使用导出功能需要存储权限是否请求权限),
                    getString(R.string.取消),
                    getString(R.string.确定), true).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                @Override
                public void OnLeftClick() {

                }

                @Override
                public void OnRightClick() {
                    // Only the dialog's right button starts the system request; the left button's
                    // handler does nothing.
                    XXPermissions.with(getContext())
                            .permission(pms)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    pmsSuccess();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    OnPermissionCallback.super.onDenied(permissions, never);
                                    // On denial only a toast is shown and no file is written.
                                    ToastUtil.show(getString(R.string.权限被拒绝));
                                }
                            });
                }
            }).show();
        }
    }

    private void pmsSuccess() {
        // The folder sits directly under the external storage root and is created, with any
        // missing parents, on first export.
        String folderPath = Environment.getExternalStorageDirectory().getPath() + "/示例公司/";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();//创建文件夹
        }
        if (StringUtil.isEmpty(name)) {
            // With no name argument the file is named after the current millisecond count, so
            // repeated exports of an unnamed device write separate files.
            name = "" + System.currentTimeMillis();
        }
        String fileName = name + ".xlsx";
        // Three header titles, every one of them a blank string.
        int count_heji = 3;
        String[] title = new String[count_heji];
        for (int i = 0; i < count_heji; i++) {
            title[i] = "";
        }
        String sheetTitle;
        // AppConsts.banben equal to "0" picks one sheet title resource; any other value picks the
        // other.
        if (AppConsts.banben.equals("0")) {
            sheetTitle = getResources().getString(R.string.光泰智慧农业一体化平台);
        } else {
            sheetTitle = getResources().getString(R.string.土壤检测仪);
        }
        String filePathName = folderPath + fileName;
        // Only the path, sheet title and blank titles are passed; listBeans is not handed to
        // ExcelUtil here.
        ExcelUtil.initExcel1(filePathName, sheetTitle, title);
    }

    //蓝牙设备
    private void shebei_info_lanya_page() {
        // Cleared time fields are sent as empty strings rather than being omitted; paging asks for
        // page "1" with size "1000", both as strings.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("starttime", tvStart.getText().toString());
        map.put("endtime", tvEnd.getText().toString());
        map.put("pageNo", "1");
        map.put("pageSize", "1000");
        mOkHttpHelper.post_json(getContext(), Url.shebei_info_lanya_page, map, new BaseCallback<ResultBean>() {

            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // Replaces the old rows rather than appending; resultBean.dataList must be
                // non-null for addAll. The failure and error callbacks do nothing, so the previous
                // rows stay on screen.
                listBeans.clear();
                listBeans.addAll(resultBean.dataList);
                lanyaShujuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void setIndex(int i) {
        // All three quick-range buttons are first reset to the unselected look, so at most one is
        // highlighted afterwards; an index outside 0..2 leaves none highlighted and type
        // unchanged. Example: setIndex(1) sets type "2", highlights tvBenzhou, clears both times
        // and reloads.
        tvJinri.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvJinri.setTextColor(Color.parseColor("#0083FF"));
        tvBenzhou.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvBenzhou.setTextColor(Color.parseColor("#0083FF"));
        tvBenyue.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvBenyue.setTextColor(Color.parseColor("#0083FF"));
        switch (i) {
            case 0:
                type = "1";
                tvJinri.setBackgroundResource(R.drawable.bg_button_7dp);
                tvJinri.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                type = "2";
                tvBenzhou.setBackgroundResource(R.drawable.bg_button_7dp);
                tvBenzhou.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 2:
                type = "3";
                tvBenyue.setBackgroundResource(R.drawable.bg_button_7dp);
                tvBenyue.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
        // a negative index only deselects the quick ranges and keeps the picked dates
        if (i >= 0) {
            tvStart.setText("");
            tvEnd.setText("");
            shebei_info_lanya_page();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind() throws if it runs twice, so it pairs with the single bind in onCreateView.
        unbinder.unbind();

    }
}
