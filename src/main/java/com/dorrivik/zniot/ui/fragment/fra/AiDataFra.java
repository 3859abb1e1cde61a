/*
 * Shows one AI advisor exchange: the question text and the reply text arrive as fragment arguments
 * and are set into two text views, while a separate user-info request loads the user's avatar into
 * the rounded image. ButterKnife binds the views in onCreateView before initView reads them, and
 * onDestroyView unbinds them again, which is why the late network callback checks for a null view.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.GlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class AiDataFra extends TitleFragment implements View.OnClickListener {

    @BindView(R.id.tvFasong)
    TextView tvFasong;
    @BindView(R.id.tvHuifu)
    TextView tvHuifu;
    @BindView(R.id.riIcon)
    RoundedImageView riIcon;
    Unbinder unbinder;

    /**
     * Both come from the arguments bundle under the keys "aiinfo" and "hfinfo", which AiFra fills
     * from its send_ai reply; a missing key gives null, and the text view shows nothing.
     */
    private String aiinfo;
    private String hfinfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_ai_data, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        initView();

        return rootView;
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.AI顾问));
        aiinfo = getArguments().getString("aiinfo");
        hfinfo = getArguments().getString("hfinfo");

        tvFasong.setText(aiinfo);
        tvHuifu.setText(hfinfo);

        userinfo();
    }

    private void userinfo() {
        HashMap<String, Object> map = new HashMap<>();
        mOkHttpHelper.post_json(getContext(), Url.userinfo, map, new BaseCallback<ResultBean>() {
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
            public void onSuccess(Response response, ResultBean bean) {
                // After onDestroyView the binding has set riIcon to null, so a reply that arrives
                // once the view is gone is dropped instead of loading into a detached view.
                if (riIcon == null) return;
                GlideUtil.setHeadImag(getContext(), bean.icon, riIcon);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public String getTitleName() {
        return "";
    }
}
