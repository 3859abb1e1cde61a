/*
 * Shows a device's readings as a table of columns for a chosen time span, and can export them.
 * initView reads the arguments, registers for EventBus, and builds a loading dialog and a
 * date-time picker. It then requests the column headers, and once those arrive the data request is
 * made. The data response is pivoted into beanList: one time column followed by one column per
 * header, each holding its cells. beanList feeds two grid RecyclerViews and the Excel export.
 * Preset buttons set type, clear the custom range and reload. Picking a date switches type to
 * empty and waits for the query button.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.BianTouAdapter;
import com.dorrivik.zniot.adapter.BianTouAdapter1;
import com.dorrivik.zniot.adapter.SheBeiShujuAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.ui.fragment.dialog.EditDialogFra;
import com.dorrivik.zniot.utils.ExcelUtil;
import com.dorrivik.zniot.utils.KeyboardUtil;
import com.dorrivik.zniot.utils.ListUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//设备数据
public class SheBeiShujuFra extends TitleFragment implements View.OnClickListener {
    /**
     * Released in onDestroyView; afterwards the bound views are null, which the network callbacks
     * check before updating anything.
     */
    Unbinder unbinder;
    @BindView(R.id.rtBiaoTou)
    RecyclerView rtBiaoTou;
    @BindView(R.id.rtBiaoTou1)
    RecyclerView rtBiaoTou1;
    @BindView(R.id.tvJinri)
    TextView tvJinri;
    @BindView(R.id.tvBenzhou)
    TextView tvBenzhou;
    @BindView(R.id.tvBenyue)
    TextView tvBenyue;
    @BindView(R.id.tvStart)
    TextView tvStart;
    @BindView(R.id.tvEnd)
    TextView tvEnd;
    @BindView(R.id.tvChaxun)
    TextView tvChaxun;
    @BindView(R.id.tvChongzhi)
    TextView tvChongzhi;
    @BindView(R.id.tvDaochu)
    TextView tvDaochu;
    private String id;//设备id
    private String msid;
    /**
     * Becomes empty after a custom date is picked, so the request then relies on starttime and
     * endtime.
     */
    private String type = "1";//时间类型 1 今日 2本周 3本月
    private SheBeiShujuAdapter sheBeiShujuAdapter;
    private List<DataListBean> listBeans = new ArrayList<>();
    /**
     * Header columns (id and name) from shebei_info_head; shebei_info_page builds one table column
     * per entry, so until headers arrive the table has only the time column.
     */
    private List<DataListBean> touBuList = new ArrayList<>();
    /**
     * The pivoted table: index 0 is the time column and the rest follow touBuList order. It is
     * rebuilt on each data response and shared by both grid adapters and the Excel writer.
     */
    private List<DataListBean> beanList = new ArrayList<>();
    private BianTouAdapter1 bianTouAdapter1;
    private BianTouAdapter bianTouAdapter;
    /**
     * One picker serves both the start and the end field; timeType decides which TextView receives
     * the chosen date.
     */
    private TimePickerView timePickerView;
    /**
     * "0" targets tvStart and "1" targets tvEnd; onClick sets it before showing the picker.
     */
    private String timeType;
    private String name;
    private ProgressDialog loadingDialog;
    /**
     * Last data response; pmsSuccess reads its dataList, so it stays null until the first data
     * request succeeds.
     */
    private ResultBean bean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_shebei_shuju, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // Guards against registering twice when the view is created again for the same fragment
        // instance, since EventBus throws on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Requires arguments to have been set on the fragment; getArguments returning null would
        // throw here.
        id = getArguments().getString("id");
        msid = getArguments().getString("msid");
        name= getArguments().getString("name");
        loadingDialog=new ProgressDialog(getContext());
        loadingDialog.setMessage("数据生成中，请稍候...");
        loadingDialog.setIndeterminate(true);
        // The user cannot close it; only a save-result event in sendmessage dismisses it.
        loadingDialog.setCancelable(false);
        // The picker only allows the last 30 days up to the current moment: the start is now minus
        // 30 days and the end is now.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.DATE, -30);
        Calendar endDate = Calendar.getInstance();
        timePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // timeType is always set by onClick before the picker is shown, so it is not null
                // here.
                if (timeType.equals("0")) {
                    tvStart.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                } else {
                    tvEnd.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                }
                // Index -1 removes the highlight from all three preset buttons and sets type to
                // empty, but sends no request; the user has to press query.
                setIndex(-1);
            }
        })
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, true, true, true})
                .build();
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        tvChaxun.setOnClickListener(this);
        tvChongzhi.setOnClickListener(this);
        tvJinri.setOnClickListener(this);
        tvBenzhou.setOnClickListener(this);
        tvBenyue.setOnClickListener(this);
        tvDaochu.setOnClickListener(this);
        // Only the header request starts here; its success callback starts the first data request.
        shebei_info_head();
    }

    /**
     * Runs on the main thread; only the two save-result messages close the loading dialog, and any
     * other type is ignored.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void sendmessage(SendmessageBean messageBean) {
        if(messageBean.type.equals("数据保存成功")||messageBean.type.equals("数据保存失败")){
            loadingDialog.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvJinri:
                setIndex(0);
                break;
            case R.id.tvBenzhou:
                setIndex(1);
                break;
            case R.id.tvBenyue:
                setIndex(2);
                break;
            case R.id.tvStart:
                KeyboardUtil.hideKeyboard(getActivity());
                // Must be set before show, because onTimeSelect reads it to choose the target
                // field.
                timeType = "0";
                timePickerView.show();
                break;
            case R.id.tvEnd:
                KeyboardUtil.hideKeyboard(getActivity());
                timeType = "1";
                timePickerView.show();
                break;
            case R.id.tvChaxun:
                // Queries with the current type and whatever start and end text is shown.
                shebei_info_page();
                break;
            case R.id.tvChongzhi:
                // Clears the custom range but leaves type unchanged, so after a custom pick the
                // reload goes out with an empty type and empty times.
                tvStart.setText("");
                tvEnd.setText("");
                shebei_info_page();
                break;
            case R.id.tvDaochu:
                // Export needs both times; the preset buttons clear them, so export only works
                // with a custom range.
                if(StringUtil.isEmpty(tvStart.getText().toString())){
                    ToastUtil.show(getString(R.string.请选择时间));
                    return;
                }
                if(StringUtil.isEmpty(tvEnd.getText().toString())){
                    ToastUtil.show(getString(R.string.请选择时间));
                    return;
                }
                info_daochu_queue();
                break;
        }
    }


    //请求导出
    private void info_daochu_queue() {
        // Sends the export request to the server, using the custom range and an empty type; only
        // the server's reply message is shown to the user.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", "");
        map.put("starttime", tvStart.getText().toString());
        map.put("endtime", tvEnd.getText().toString());
        mOkHttpHelper.post_json(getContext(), Url.info_daochu_queue, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // Skips the dialog when the view has already been destroyed.
                if (tvDaochu == null) return;
                // Both button handlers are empty, so the dialog only shows resultBean.msg.
                new NormalDialog(getContext(), resultBean.msg, "", getString(R.string.确定), true)
                        .setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                            @Override
                            public void OnLeftClick() {

                            }

                            @Override
                            public void OnRightClick() {

                            }
                        }).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }
    /**
     * Checks the READ_MEDIA_IMAGES permission and goes straight to pmsSuccess when it is granted.
     * Otherwise it asks in a dialog, and only the right button starts the system request; granting
     * continues to pmsSuccess and denying shows a toast.
     */
    private void requiresPermission() {
        String[] permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
        if (XXPermissions.isGranted(getContext(),permissions)) {
            pmsSuccess();
        } else {
            new NormalDialog(getContext(), getString(R.string.使用导出功能需要存储权限是否请求权限), getString(R.string.取消), getString(R.string.确定), true)
                    .setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                        @Override
                        public void OnLeftClick() {

                        }

                        @Override
                        public void OnRightClick() {
                            XXPermissions.with(getContext())
                                    .permission(permissions)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            pmsSuccess();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            // Keeps the library's default denial handling before
                                            // the toast is shown.
                                            OnPermissionCallback.super.onDenied(permissions, never);
                                            ToastUtil.show("权限被拒绝");
                                        }
                                    });
                        }
                    }).show();
        }
    }
    //    导出
    private void pmsSuccess() {
        // Depends on bean from a successful data load; an empty dataList stops the export with a
        // toast.
        if(ListUtil.isEmpty(bean.dataList)){
            ToastUtil.show(getString(R.string.当前日期无数据));
            return;
        }
        EditDialogFra editDialogFra = new EditDialogFra();
        // The file name field is pre-filled with the name from the arguments.
        editDialogFra.setOnItemClick("提示", "请输入文件名称", name, new EditDialogFra.OnItemClick() {
            @Override
            public void onItemClick(String content) {
                // Shown before the file is written; it can only be dismissed by a save-result
                // event in sendmessage.
                loadingDialog.show();
                String rootPath = Environment.getExternalStorageDirectory().getPath() + "/示例目录/";
                File fileDir = new File(rootPath);
                // Creates the folder and any missing parents on first use.
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                String fileResult = "";
                // An empty name falls back to the digits of currentTimeMillis, giving a file name
                // such as 1700000000000.xls.
                if (StringUtil.isEmpty(content)) {
                    fileResult += System.currentTimeMillis();
                } else {
                    fileResult += content;
                }
                fileResult += ".xls";
                String[] title = {"", "", ""};// 设定标题，这里为3列，每一列根据需求设定相应的标题
                String sheetName = "";
                // The sheet name depends on AppConsts.banben: "0" picks one string resource and
                // any other value picks the other.
                if (AppConsts.banben.equals("0")) {
                    sheetName = SheBeiShujuFra.this.getResources().getString(R.string.光泰智慧农业一体化平台);
                } else {
                    sheetName = SheBeiShujuFra.this.getResources().getString(R.string.土壤检测仪);
                }
                String excelFileName = rootPath + fileResult;
                // The workbook has to be created with its sheet before the rows are written into
                // the same file name.
                ExcelUtil.initExcel(excelFileName, sheetName, title);
                // 将数据写入excel表格中
                ExcelUtil.writeObjListToExcel(beanList, excelFileName);
            }
        }).show(getChildFragmentManager(), "");

    }

    //获取表头
    private void shebei_info_head() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        mOkHttpHelper.post_json(getContext(), Url.shebei_info_head2, map, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // Returns when the view is already unbound.
                if (tvStart == null) return;
                touBuList.clear();
                touBuList.addAll(resultBean.dataList);
                // The data request is chained here, so headers are in place before the first table
                // is built; if this request fails, no data request follows.
                shebei_info_page();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }


    //获取数据
    private void shebei_info_page() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("starttime", tvStart.getText().toString());
        map.put("endtime", tvEnd.getText().toString());
        // One request for page 1 with up to 1000 rows; any rows beyond that are never fetched.
        map.put("pageNo", "1");
        map.put("pageSize", "1000");
        mOkHttpHelper.post_json(getContext(), Url.shebei_info_page2, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                if (rtBiaoTou1 == null) return;
                // Kept so that pmsSuccess can check whether the current span has data.
                bean=resultBean;
                beanList.clear();
                // The time column has no id, and the loop below relies on that to fill it with
                // timestamps only.
                DataListBean timeColumn = new DataListBean();
                timeColumn.name = "时间";
                beanList.add(timeColumn);
                for (int i = 0; i < touBuList.size(); i++) {
                    // Copies id and name into new objects, so the touBuList entries are never
                    // given cell lists.
                    DataListBean column = new DataListBean();
                    column.id = touBuList.get(i).id;
                    column.name = touBuList.get(i).name;
                    beanList.add(column);
                }
                // Pivots rows into columns. Example: headers A and B with 3 rows give 3 columns,
                // and the time column gets 3 cells that carry only createDate. Column A gets, from
                // each row, every cell whose id is A, tagged with A's name and that row's
                // createDate.
                for (int i = 0; i < beanList.size(); i++) {
                    beanList.get(i).shujuInfoList = new ArrayList<>();
                    for (int jj = 0; jj < resultBean.dataList.size(); jj++) {
                        // A header whose id is empty is treated like the time column and is filled
                        // with timestamps.
                        if (StringUtil.isEmpty(beanList.get(i).id)) {
                            ShujuInfoList shujuInfoList = new ShujuInfoList();
                            shujuInfoList.createDate = resultBean.dataList.get(jj).createDate;
                            beanList.get(i).shujuInfoList.add(shujuInfoList);
                        } else {
                            for (int k = 0; k < resultBean.dataList.get(jj).shujuInfoList.size(); k++) {
                                // Cells are matched by id, and the response objects themselves are
                                // changed and reused. If a row holds two cells with the same id,
                                // both are added, so that column becomes longer than the time
                                // column.
                                if (beanList.get(i).id.equals(resultBean.dataList.get(jj).shujuInfoList.get(k).id)) {
                                    resultBean.dataList.get(jj).shujuInfoList.get(k).toubu = beanList.get(i).name;
                                    resultBean.dataList.get(jj).shujuInfoList.get(k).createDate = resultBean.dataList.get(jj).createDate;
                                    beanList.get(i).shujuInfoList.add(resultBean.dataList.get(jj).shujuInfoList.get(k));
                                }
                            }

                        }
                    }
                }
                // The span count equals the number of columns, so the columns lay out across one
                // row; it is at least 1 because the time column is always there.
                rtBiaoTou1.setLayoutManager(new GridLayoutManager(getContext(), beanList.size()));
                bianTouAdapter1 = new BianTouAdapter1(getContext(), beanList);
                rtBiaoTou1.setAdapter(bianTouAdapter1);
                bianTouAdapter1.setOnItemClickListener(new BianTouAdapter1.OnItemClickListener() {
                    @Override
                    public void OnItemClickListener(int position, String type) {

                    }
                });
                // The second grid is given the same beanList and span count, so both grids show
                // the same columns.
                rtBiaoTou.setLayoutManager(new GridLayoutManager(getContext(), beanList.size()));
                bianTouAdapter = new BianTouAdapter(getContext(), beanList);
                rtBiaoTou.setAdapter(bianTouAdapter);
                bianTouAdapter.setOnItemClickListener(new BianTouAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClickListener(int position, String type) {

                    }
                });
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }


    /**
     * Resets all three preset buttons to the unselected style, then highlights the chosen one. For
     * 0, 1 and 2 it also sets type to "1", "2" or "3", clears the custom range and reloads. For -1
     * it only sets type to empty.
     */
    private void setIndex(int index) {
        tvJinri.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvJinri.setTextColor(Color.parseColor("#0083FF"));
        tvBenzhou.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvBenzhou.setTextColor(Color.parseColor("#0083FF"));
        tvBenyue.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvBenyue.setTextColor(Color.parseColor("#0083FF"));
        switch (index) {
            case 0:
                type = "1";
                tvJinri.setBackgroundResource(R.drawable.bg_button_7dp);
                tvJinri.setTextColor(Color.parseColor("#ffffff"));
                tvStart.setText("");
                tvEnd.setText("");
                shebei_info_page();
                break;
            case 1:
                type = "2";
                tvBenzhou.setBackgroundResource(R.drawable.bg_button_7dp);
                tvBenzhou.setTextColor(Color.parseColor("#ffffff"));
                tvStart.setText("");
                tvEnd.setText("");
                shebei_info_page();
                break;
            case 2:
                type = "3";
                tvBenyue.setBackgroundResource(R.drawable.bg_button_7dp);
                tvBenyue.setTextColor(Color.parseColor("#ffffff"));
                tvStart.setText("");
                tvEnd.setText("");
                shebei_info_page();
                break;
            case -1:
                type = "";
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, and pending callbacks return early on their null
        // checks.
        unbinder.unbind();
    }
}
