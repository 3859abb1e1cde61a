/*
 * Shows a paged list of records fetched from Url.duanxin_record_page in a pull-to-refresh
 * RecyclerView. initView hands listBeans to the adapter, installs the refresh and load-more
 * listener, then loads page 1. Pull-to-refresh resets page to 1, and load-more advances page until
 * it reaches totalPage. On success the callback either replaces or extends listBeans and toggles
 * the empty view. On failure or error it stops the spinners and undoes any page advance, so the
 * shared page and totalPage fields stay consistent with what the list shows.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.DuanxinDetailAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

//短信通知记录
public class DuanxinDetailFra extends TitleFragment implements View.OnClickListener {
    Unbinder unbinder;
    @BindView(R.id.xRecyclerView)
    RecyclerView xRecyclerView;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    @BindView(R.id.ivNoData)
    ImageView ivNoData;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    private DuanxinDetailAdapter duanxinDetailAdapter;
    /**
     * Handed to the adapter at construction; onSuccess clears or appends to this list and then
     * calls notifyDataSetChanged, so the adapter and this field must stay the same list.
     */
    private List<DataListBean> listBeans = new ArrayList<>();
    /**
     * 1-based page sent as pageNo; load-more increments it before the request and the failure
     * paths decrement it again, so a failed page is requested again on the next load-more.
     */
    private int page = 1;
    /**
     * Starts at 1 so load-more is refused until a response reports more pages; it is only
     * overwritten when the response carries a non-null totalPage, parsed with Integer.parseInt.
     */
    private int totalPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_duanxin_detail, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.短信通知详情));
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        duanxinDetailAdapter = new DuanxinDetailAdapter(getContext(), listBeans);
        xRecyclerView.setAdapter(duanxinDetailAdapter);
        duanxinDetailAdapter.setOnItemClickListener(new DuanxinDetailAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int pos, String data) {

            }
        });

        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with page 3 and totalPage 3 the footer is marked as having no more data
                // and no request is sent.
                if (page >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                page++;
                duanxin_record_page();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes onSuccess clear the list before adding, and
                // setNoMoreData(false) re-enables load-more after an earlier end was reached.
                page = 1;
                duanxin_record_page();
                refreshLayout.setNoMoreData(false);
            }
        });
        // First load when the view is built; page is still 1 here, so the response replaces the
        // list.
        duanxin_record_page();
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

    //短信通知记录
    private void duanxin_record_page() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        // Ten records per page.
        map.put("pageSize", "10");
        mOkHttpHelper.post_json(getContext(), Url.duanxin_record_page, map, new BaseCallback<ResultBean>(){

            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Callbacks can arrive after onDestroyView, when unbinding has set the bound views
                // to null; the check stops them touching a destroyed view.
                if (smart == null) return;
                smart.finishRefresh();
                smart.finishLoadMore();
                // Undo the increment made by onLoadMore, so page again names the last page that
                // loaded; page 1 is never lowered.
                if (page > 1) page--;
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                if (smart == null) return;
                if (resultBean.totalPage != null){
                    totalPage = Integer.parseInt(resultBean.totalPage);
                }
                smart.finishLoadMore();
                smart.finishRefresh();
                // Page 1 comes from the first load or a refresh, so its results replace the old
                // ones; higher pages are appended.
                if (page == 1) {
                    listBeans.clear();
                }
                listBeans.addAll(resultBean.dataList);
                duanxinDetailAdapter.notifyDataSetChanged();

                // The empty view depends on the whole accumulated list, so an empty later page
                // never hides rows that are already shown.
                if (listBeans.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (smart == null) return;
                smart.finishRefresh();
                smart.finishLoadMore();
                // Same handling as onFailure: stop both spinners and roll back a load-more page.
                if (page > 1) page--;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is what the smart == null checks in the request
        // callbacks rely on.
        unbinder.unbind();
    }
}
