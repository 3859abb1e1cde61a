/*
 * Shows a searchable list of rows from Url.zizhanghao_shezhi_page, ten per page, and opens
 * ZizhanghaoSetFra for a tapped row. Every request goes through zizhanghao_shezhi_page, which
 * reads the shared page counter. The search action, the search icon and pull-to-refresh reset that
 * counter to 1, so the reply replaces the list; load-more raises it, so the reply is appended. The
 * totalPage value in each reply decides when load-more stops. ButterKnife sets the view fields in
 * onCreateView and clears them in onDestroyView, so the network callbacks check smart for null
 * before touching any view.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.ZizhanghaoAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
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

/**
 *
 * 子账号设置
 */
public  class ZizhanghaoFra extends TitleFragment implements View.OnClickListener {


    @BindView(R.id.imSearch)
    ImageView imSearch;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    Unbinder unbinder;
    @BindView(R.id.ivNoData)
    ImageView ivNoData;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.xRecyclerView)
    RecyclerView xRecyclerView;
    private ZizhanghaoAdapter zizhanghaoAdapter;
    /**
     * Holds the rows of every loaded page in order and is the list handed to the adapter; it is
     * cleared only when a page-1 reply arrives.
     */
    private List<DataListBean> listBeans = new ArrayList<>();

    /**
     * The 1-based number of the page last requested; it is lowered again when that request fails.
     */
    private int page = 1;
    /**
     * The page count from the latest reply. It starts at 1, so load-more is refused until a reply
     * reports more pages.
     */
    private int totalPage = 1;


    @Override
    public String getTitleName() {
        // The visible title is set in initView through act.titleTv instead.
        return "";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_zizhanghao, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // initView uses the bound fields, so it must run after bind.
        initView();
        return rootView;
    }

    private void initView() {

        act.titleTv.setText(getString(R.string.子账号设置));

        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        zizhanghaoAdapter = new ZizhanghaoAdapter(getContext(), listBeans);
        xRecyclerView.setAdapter(zizhanghaoAdapter);

        zizhanghaoAdapter.setOnItemClickListener(new ZizhanghaoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String type) {
                Bundle bundle = new Bundle();
                // ZizhanghaoSetFra reads both values back under the keys id and msid, so the keys
                // here must match the ones it reads.
                bundle.putString("id", listBeans.get(position).id);
                bundle.putString("msid", listBeans.get(position).msid);
                ActivitySwitcher.startFragment(getActivity(), ZizhanghaoSetFra.class, bundle);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a new search from page 1; returning
                // false leaves any other action to the default handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    page=1;
                    zizhanghao_shezhi_page();
                    return true;
                }
                return false;
            }
        });


        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPage 3 and page 3, no request is sent and the footer shows no
                // more data; with page 2, the counter becomes 3 and page 3 is fetched.
                if (page >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                } else {
                    page++;
                    zizhanghao_shezhi_page();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                zizhanghao_shezhi_page();
                // Clears any no-more-data state left by an earlier load-more, so load-more works
                // again after a refresh.
                refreshLayout.setNoMoreData(false);
            }
        });

        imSearch.setOnClickListener(this);

        // The first load asks for page 1 with whatever text the search box holds.
        zizhanghao_shezhi_page();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imSearch:
                page = 1;
                zizhanghao_shezhi_page();
                break;
        }
    }


    private void zizhanghao_shezhi_page() {
        Map<String, Object> params = new HashMap<>();
        // The keyword is read on every request, so a load-more uses the box's current text, not
        // the text of the search that loaded page 1.
        params.put("keyword", etSearch.getText().toString());
        params.put("pageNo", page);
        params.put("pageSize", "10");
        mOkHttpHelper.post_json(getContext(), Url.zizhanghao_shezhi_page, params, new BaseCallback<ResultBean>() {

            @Override
            public void onBeforeRequest(Request request) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // smart becomes null once the view is destroyed and unbound, so a late callback
                // returns without touching any view.
                if (smart == null) return;
                smart.finishRefresh();
                smart.finishLoadMore();
                // Undoes the increment made by load-more, so the next load-more asks for the same
                // page again; page 1 is never lowered.
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                if (smart == null) return;
                if (resultBean.totalPage != null) {
                    // When the reply has no totalPage, the previous value is kept.
                    totalPage = Integer.parseInt(resultBean.totalPage);
                }
                smart.finishLoadMore();
                smart.finishRefresh();

                // A page-1 reply replaces the list; any later page is appended.
                if (page == 1) {
                    listBeans.clear();
                }

                listBeans.addAll(resultBean.dataList);
                zizhanghaoAdapter.notifyDataSetChanged();

                // The empty-state block shows only when no rows are loaded at all.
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
                // Applies the same rollback as onFailure, for a reply that arrived but reported an
                // error.
                if (page > 1) page--;
            }
            @Override
            public void onResponse(Response response)  {

            }
        });
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which the smart null checks in the request callbacks rely on.
        unbinder.unbind();
    }

}
