/*
 * Shows the rows linked to one entry, picked by the id and msid passed in the fragment arguments,
 * ten per page with pull-to-refresh and load-more. shebei_zizhanghao_page does all list loading
 * through the shared page and totalPage counters, in the same way as ZizhanghaoFra. Row buttons
 * either send the shebei_zizhanghao_jiebang request and drop the row, or flip the row's iscaozuo
 * flag. The title bar's right button opens a dialog, and the uid it returns is added with the flag
 * set to 1. After a jiebang or an add succeeds, page 1 is reloaded so the list matches the server.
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

import com.dorrivik.zniot.App;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.actlink.NaviRightListener;
import com.dorrivik.zniot.adapter.ZizhanghaoSetAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.ui.fragment.dialog.AddZiZhanghaoDialogFra;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public  class ZizhanghaoSetFra extends TitleFragment implements View.OnClickListener, NaviRightListener {


    @BindView(R.id.ryShuju)
    RecyclerView ryShuju;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    Unbinder unbinder;
    @BindView(R.id.ivNoData)
    ImageView ivNoData;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;

    private ZizhanghaoSetAdapter zizhanghaoSetAdapter;
    /**
     * Holds the rows of every loaded page. It is replaced when a page-1 reply arrives and edited
     * in place by the toggle and jiebang replies.
     */
    private List<DataListBean> listBeans = new ArrayList<>();

    /**
     * The 1-based page last requested; the failure callbacks step it back.
     */
    private int page = 1;
    private int totalPage = 1;
    /**
     * The entry's msid, sent only when adding; the toggle and jiebang requests send each row's own
     * msid instead.
     */
    private String msid;
    /**
     * Identifies the entry whose rows are listed and is sent with every page request.
     */
    private String id;


    @Override
    public String getTitleName() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_zizhanghao_set, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {

        act.titleTv.setText(getString(R.string.子账号设置));

        // These keys match the ones ZizhanghaoFra puts in the bundle for a tapped row.
        id = getArguments().getString("id");
        msid = getArguments().getString("msid");


        ryShuju.setLayoutManager(new LinearLayoutManager(getContext()));
        zizhanghaoSetAdapter = new ZizhanghaoSetAdapter(getContext(), listBeans);
        ryShuju.setAdapter(zizhanghaoSetAdapter);


        zizhanghaoSetAdapter.setOnItemClickListener(new ZizhanghaoSetAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String type) {
                // The cases match the exact strings the adapter passes as type.
                switch (type) {
                    case "解绑":
                        shebei_zizhanghao_jiebang(position);
                        break;

                    case "开关":
                        // Flips the flag: a row holding "1" asks for "0", and any other value asks
                        // for "1". The row itself changes only after the server accepts.
                        if (listBeans.get(position).iscaozuo.equals("1")) {
                            shebei_zizhanghao_update_iscaozuo(position, "0");
                        } else {
                            shebei_zizhanghao_update_iscaozuo(position, "1");
                        }
                        break;
                }
            }
        });


        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPage 2 and page 2, no request is sent and the footer shows no
                // more data.
                if (page >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                } else {
                    page++;
                    shebei_zizhanghao_page();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                shebei_zizhanghao_page();
                // Lets load-more run again after an earlier no-more-data state.
                refreshLayout.setNoMoreData(false);
            }

        });

        shebei_zizhanghao_page();
    }

    @Override
    public void onClick(View view) {
        // The switch has no cases, so a click routed here does nothing.
        switch (view.getId()) {

        }
    }

    private void shebei_zizhanghao_update_iscaozuo(int position, String iscaozuo) {
        Map<String, Object> params = new HashMap<>();
        // The row's own msid picks which linked row is changed.
        params.put("msid", listBeans.get(position).msid);
        params.put("iscaozuo", iscaozuo);
        mOkHttpHelper.post_json(getContext(), Url.shebei_zizhanghao_update_iscaozuo, params, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {

                // The flag changes only on success, so a failed request leaves the row showing its
                // old state; onError does nothing.
                listBeans.get(position).iscaozuo = iscaozuo;
                zizhanghaoSetAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void shebei_zizhanghao_jiebang(int position) {
        Map<String, Object> params = new HashMap<>();
        // The row's msid names the row the jiebang request acts on.
        params.put("msid", listBeans.get(position).msid);
        mOkHttpHelper.post_json(getContext(), Url.shebei_zizhanghao_jiebang, params, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {

                // The row is removed locally, then page 1 is reloaded: the server's later pages
                // have moved up by one row, so a load-more from the old page would skip one.
                listBeans.remove(position);
                zizhanghaoSetAdapter.notifyDataSetChanged();
                page = 1;
                shebei_zizhanghao_page();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void shebei_zizhanghao_add(String uid) {
        Map<String, Object> params = new HashMap<>();
        // Uses the msid from the arguments, not a row's msid.
        params.put("msid", msid);
        params.put("uid", uid);
        // A newly added row starts with its iscaozuo flag set to "1".
        params.put("iscaozuo", "1");
        mOkHttpHelper.post_json(getContext(), Url.shebei_zizhanghao_add, params, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // Reloads from page 1 so the new row appears where the server places it.
                page = 1;
                shebei_zizhanghao_page();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void shebei_zizhanghao_page() {
        Map<String, Object> params = new HashMap<>();
        // Only id and the paging values are sent; unlike ZizhanghaoFra, no keyword is sent.
        params.put("id", id);
        params.put("pageNo", page);
        params.put("pageSize", "10");
        mOkHttpHelper.post_json(getContext(), Url.shebei_zizhanghao_page, params, new BaseCallback<ResultBean>() {

            @Override
            public void onBeforeRequest(Request request) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // smart is null after onDestroyView unbinds the views, so a late reply is ignored.
                if (smart == null) return;
                smart.finishRefresh();
                smart.finishLoadMore();
                // The page was not loaded, so the next load-more asks for it again.
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                if (smart == null) return;

                if (resultBean.totalPage != null) {
                    // When the reply has no totalPage, the last value is kept.
                    totalPage = Integer.parseInt(resultBean.totalPage);
                }
                smart.finishLoadMore();
                smart.finishRefresh();

                // A page-1 reply replaces the list; later pages are appended.
                if (page == 1) {
                    listBeans.clear();
                }

                listBeans.addAll(resultBean.dataList);
                zizhanghaoSetAdapter.notifyDataSetChanged();

                // The empty-state block shows only when no rows remain.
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
                // Applies the same rollback as onFailure, so the unloaded page is asked for again
                // next time.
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
        // Clears the bound fields, which the smart null checks depend on.
        unbinder.unbind();
    }

    @Override
    public String rightText() {
        // The label for the title bar's right button, read from resources through App.self.
        return App.self.getResources().getString(R.string.添加);
    }

    @Override
    public void onRightClicked(View view) {
        // The dialog hands back a uid, which is added to this entry; it is shown through the child
        // fragment manager with an empty tag.
        new AddZiZhanghaoDialogFra().setOnItemClick(new AddZiZhanghaoDialogFra.OnItemClick() {
            @Override
            public void onItemClick(String uid) {
                shebei_zizhanghao_add(uid);
            }
        }).show(getChildFragmentManager(), "");
    }
}
