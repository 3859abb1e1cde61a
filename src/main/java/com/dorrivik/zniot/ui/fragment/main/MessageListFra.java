/*
 * Shows a paged list of messages from the server, filtered by a search keyword and an optional
 * start and end time, where each entry can be approved, rejected with a reason, or opened.
 * initView wires the time picker, keyboard search, item actions and pull-to-refresh, and loads
 * page 1 only when a stored appToken exists. Every reload path sets page and calls message_page,
 * whose callback replaces the list on page 1, appends on later pages, and updates totalPage and
 * the empty-state view. message_shenhe sends an audit decision and reloads from page 1 when it
 * succeeds.
 */
package com.dorrivik.zniot.ui.fragment.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.MessageAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.CachableFrg;
import com.dorrivik.zniot.ui.fragment.dialog.EditDialogFra;
import com.dorrivik.zniot.ui.fragment.login.LoginFra;
import com.dorrivik.zniot.utils.KeyboardUtil;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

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

//短信明细
public class MessageListFra extends CachableFrg implements View.OnClickListener {
    /**
     * One picker serves both time fields; timeType records which field the next selection fills.
     */
    private TimePickerView timePickerView;
    /**
     * "0" means the start field opened the picker and "1" the end field; onClick sets it before
     * showing the picker.
     */
    private String timeType;
    private MessageAdapter messageAdapter;

    @BindView(R.id.viTool)
    View viTool;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.imSearch)
    ImageView imSearch;
    @BindView(R.id.tvBiaoti)
    TextView tvBiaoti;


    @BindView(R.id.tvStart)
    TextView tvStart;
    @BindView(R.id.tvEnd)
    TextView tvEnd;
    @BindView(R.id.tvChaxun)
    TextView tvChaxun;
    @BindView(R.id.tvChongzhi)
    TextView tvChongzhi;

    @BindView(R.id.ivNoData)
    ImageView ivNoData;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.xRecyclerView)
    RecyclerView xRecyclerView;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;

    /**
     * Passed to MessageAdapter at construction; message_page clears or extends it in place and
     * then calls notifyDataSetChanged.
     */
    private List<DataListBean> listBeans = new ArrayList<>();
    /**
     * 1-based number of the page last requested; totalPage comes from the server and caps
     * load-more.
     */
    private int page = 1;
    private int totalPage = 1;


    @Override
    protected int rootLayout() {
        return R.layout.fra_messagelist;
    }

    @Override
    protected void initView(Bundle state) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the resource is not found, in which case the spacer's
        // height stays 0 and it collapses.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viTool.getLayoutParams();
        linearParams.height = statusBarHeight;
        viTool.setLayoutParams(linearParams);

        // banben "0" picks the first title; any other value picks the second.
        if (AppConsts.banben.equals("0")) {
            tvBiaoti.setText(getString(R.string.光泰智慧农业一体化平台));
        } else {
            tvBiaoti.setText(getString(R.string.土壤检测仪));
        }

        // A picked time is written as year-month-day hour:minute:second into the field timeType
        // names, then the list reloads from page 1 so the filter applies at once; the range ends
        // at the moment the picker is built, and the six true flags show year through second.
        timePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (timeType.equals("0")) {
                    tvStart.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                } else {
                    tvEnd.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                }
                page = 1;
                message_page();
            }
        }).setRangDate(null, Calendar.getInstance()).setType(
                new boolean[]{true, true, true, true, true, true})
                .build();


        //键盘搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query; returning true consumes it, while other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    message_page();
                    return true;
                }
                return false;
            }
        });


        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        messageAdapter = new MessageAdapter(getContext(), listBeans);
        xRecyclerView.setAdapter(messageAdapter);

        messageAdapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String type) {
                // "通过" sends audit state "2" with an empty reason, "驳回" first asks for a reason in
                // a dialog and sends state "3", and "详情" leaves this list alone and posts a
                // SendmessageBean typed "home" on the EventBus.
                switch (type) {
                    case "通过":
                        message_shenhe(listBeans.get(position).id, "2", "");
                        break;
                    case "驳回":
                        new EditDialogFra()
                                .setOnItemClick(getString(R.string.提示), getString(R.string.请输入驳回原因), "", new EditDialogFra.OnItemClick() {
                                    @Override
                                    public void onItemClick(String reason) {
                                        message_shenhe(listBeans.get(position).id, "3", reason);
                                    }
                                }).show(getChildFragmentManager(), "");

                        break;
                    case "详情":
                        SendmessageBean sendmessageBean = new SendmessageBean();
                        sendmessageBean.type = "home";
                        EventBus.getDefault().post(sendmessageBean);
                        break;
                }
            }
        });

        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Once the last known page is loaded no request is made; for example, with
                // totalPage 3 and page 3 the layout is just told there is no more data.
                if (page >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                // page moves forward before the request; onError and onFailure in message_page
                // move it back if the request fails.
                page++;
                message_page();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                message_page();
                // Clears the no-more-data flag so load-more works again after an earlier load
                // reached the last page.
                refreshLayout.setNoMoreData(false);
            }
        });

        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        tvChaxun.setOnClickListener(this);
        tvChongzhi.setOnClickListener(this);
        imSearch.setOnClickListener(this);

        // Without a stored token both gestures stay disabled and nothing is fetched, so the list
        // stays empty.
        if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
            smart.setEnableRefresh(false);
            smart.setEnableLoadMore(false);
        } else {
            smart.setEnableRefresh(true);
            smart.setEnableLoadMore(true);
            message_page();
        }
    }


    @Override
    public void onClick(View v) {
        // Any click while logged out opens the login screen instead of acting.
        if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
            ActivitySwitcher.startFragment(getActivity(), LoginFra.class);
            return;
        }
        switch (v.getId()) {
            case R.id.imSearch:
                page = 1;
                message_page();
                break;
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
                page = 1;
                message_page();
                break;
            case R.id.tvChongzhi:
                // Reset clears only the time range; the keyword in etSearch is still sent by the
                // reload.
                tvStart.setText("");
                tvEnd.setText("");
                page = 1;
                message_page();
                break;
        }
    }



    /**
     * 短信审核
     */
    private void message_shenhe(String id, String auditstate, String jujuereason) {
        // For an approval the reason is passed as an empty string.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("auditstate", auditstate);
        params.put("jujuereason", jujuereason);

        mOkHttpHelper.post_json(getContext(), Url.message_shenhe, params, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // Reloads from page 1 so the audited entry shows its new state; the empty onError
                // leaves the list as it was.
                page = 1;
                message_page();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }


    /**
     * 短信分页
     */
    private void message_page() {

        Map<String, Object> params = new HashMap<>();
        // Empty fields go out as empty strings; pageNo is sent as a number, while pageSize is the
        // fixed string "10".
        params.put("keyword", etSearch.getText().toString());
        params.put("starttime", tvStart.getText().toString());
        params.put("endtime", tvEnd.getText().toString());
        params.put("pageNo", page);
        params.put("pageSize", "10");

        mOkHttpHelper.post_json(getContext(), Url.message_page, params, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {
            }

            @Override
            public void onResponse(Response response) {
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // When the response has no totalPage, the previous value is kept, starting from 1.
                if (resultBean.totalPage != null) {
                    totalPage = Integer.parseInt(resultBean.totalPage);
                }
                // Both finish calls run whichever gesture started the request.
                smart.finishLoadMore();
                smart.finishRefresh();
                // Page 1 replaces the contents, so refresh, search and filter changes show only
                // fresh results; later pages append, so after page 2 of ten items each there are
                // 20 rows.
                if (page == 1) {
                    listBeans.clear();
                }
                listBeans.addAll(resultBean.dataList);
                messageAdapter.notifyDataSetChanged();

                // The empty state is shown only when the whole list is empty, not when a later
                // page adds nothing.
                if (listBeans.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                smart.finishRefresh();
                smart.finishLoadMore();
                // Undoes the increment from onLoadMore so the next load-more retries the same
                // page: a failure on page 3 sets page to 2, and the next load-more asks for 3
                // again; page never drops below 1.
                if (page > 1) page--;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                smart.finishRefresh();
                smart.finishLoadMore();
                // The same rollback for requests that fail before any response arrives.
                if (page > 1) page--;
            }
        });

    }


}
