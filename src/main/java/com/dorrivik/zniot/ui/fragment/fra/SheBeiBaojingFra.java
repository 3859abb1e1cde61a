/*
 * Shows a paged list of records for the device whose id arrives in the fragment arguments, fetched
 * ten rows at a time into a RecyclerView inside a SmartRefreshLayout. initView hands the shared
 * listBeans list to the adapter, wires pull-to-refresh and load-more, and requests page 1. Refresh
 * resets page to 1; load-more raises page only while it is below totalPage. Each success updates
 * totalPage, then either replaces the list (page 1) or appends to it, and shows the empty panel
 * when nothing has been loaded. Failures roll page back so the same page is asked for again, and
 * every callback returns early once the views are unbound.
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
import com.dorrivik.zniot.adapter.SheBeiBaojingAdapter;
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

//设备报警
public class SheBeiBaojingFra extends TitleFragment implements View.OnClickListener {


    /**
     * Returned by ButterKnife.bind and released in onDestroyView; after that the bound view fields
     * are null, which is what the network callbacks test before touching the UI.
     */
    Unbinder unbinder;
    /**
     * Sent as "id" in every page request.
     */
    private String id;//设备id
    private String msid;
    @BindView(R.id.ryShuju)
    RecyclerView ryShuju;
    @BindView(R.id.ivNoData)
    ImageView ivNoData;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    /**
     * The same list instance is given to the adapter, so it is only ever cleared or appended to in
     * place and then the adapter is notified; assigning a new list here would detach it from the
     * adapter.
     */
    private List<DataListBean> listBeans=new ArrayList<>();
    private SheBeiBaojingAdapter sheBeiBaojingAdapter;
    /**
     * One-based number of the page last requested; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page=1;
    /**
     * Starts at 1, so a load-more before any response arrives stops at once: page 1 >= totalPage 1
     * marks no more data.
     */
    private int totalPage=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_shebei_baojing, container, false);
        // Binding has to happen before initView, which uses ryShuju and smart right away.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // The fragment must be created with arguments, otherwise getArguments returns null and
        // this line throws.
        id=getArguments().getString("id");
        msid=getArguments().getString("msid");
        ryShuju.setLayoutManager(new LinearLayoutManager(getContext()));
        sheBeiBaojingAdapter=new SheBeiBaojingAdapter(getContext(),listBeans);
        ryShuju.setAdapter(sheBeiBaojingAdapter);
        sheBeiBaojingAdapter.setOnItemClickListener(new SheBeiBaojingAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String type) {

            }
        });
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, with totalPage 3 and page 3 the footer is switched to no-more-data
                // and no request is sent.
                if (page >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                    return;
                }
                page++;
                shebei_lishibaojing_page();

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes onSuccess clear the list instead of appending to it.
                page = 1;
                shebei_lishibaojing_page();
                // Re-enables load-more after an earlier setNoMoreData(true).
                refreshLayout.setNoMoreData(false);
            }
        });
        // First load, with page still 1.
        shebei_lishibaojing_page();
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }
    private void shebei_lishibaojing_page() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("pageNo", page);
        // Fixed page size of ten rows per request.
        map.put("pageSize", "10");
        mOkHttpHelper.post_json(getContext(), Url.shebei_lishibaojing_page, map, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The view has already been destroyed and unbound, so there is nothing to update.
                if (smart == null) return;
                smart.finishRefresh();
                smart.finishLoadMore();
                // The page was not loaded, so the next load-more asks for it again.
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                if (smart == null) return;
                // A missing totalPage keeps the previous value; a value that is not a number makes
                // parseInt throw.
                if (resultBean.totalPage != null) {
                    totalPage = Integer.parseInt(resultBean.totalPage);
                }
                smart.finishLoadMore();
                smart.finishRefresh();
                // Page 1 means a first load or a refresh, so earlier rows are dropped before the
                // new ones are added.
                if (page == 1) {
                    listBeans.clear();
                }
                // dataList has to be non-null here, because addAll throws on null.
                listBeans.addAll(resultBean.dataList);
                sheBeiBaojingAdapter.notifyDataSetChanged();
                // The check uses the whole accumulated list, so an empty later page does not show
                // the empty panel while earlier rows are still listed.
                if (listBeans.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (smart == null) return;
                smart.finishRefresh();
                smart.finishLoadMore();
                // Same roll-back as onFailure, so the next load-more asks for the same page again.
                if (page > 1) page--;
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the view fields are null and any request still in flight exits early in its
        // callback.
        unbinder.unbind();
    }
}
