/*
 * Edits the user's alarm preferences: one on/off switch for SMS alerts, one for email alerts, and
 * the alert email address. On creation userinfo loads the saved settings into the switch fields
 * and views, and only then enables the save button. Each switch tap flips its "0"/"1" string and
 * icon, and save posts the three values to the server.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * @Describe 报警设置
 */
public class BaojingFra extends TitleFragment implements View.OnClickListener {

    @BindView(R.id.imDuanxin)
    ImageView imDuanxin;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.imYouxiang)
    ImageView imYouxiang;
    @BindView(R.id.tvSave)
    TextView tvSave;
    Unbinder unbinder;

    /**
     * Switch states as strings, "1" meaning on and "0" off. Both start off until userinfo replaces
     * them with the server's values, and these strings are sent unchanged on save.
     */
    private String baojingduanxing = "0";
    private String baojingemail = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_baojing, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        initView();

        return rootView;
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.报警设置));

        // When userinfo returns, it overwrites both flags and the email text, replacing any
        // toggles made before then. Saving waits for it, so defaults never overwrite the stored settings.
        tvSave.setEnabled(false);
        userinfo();

        imDuanxin.setOnClickListener(this);
        imYouxiang.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imDuanxin:
                // Any value other than "0", including one loaded from the server, counts as on, so
                // a tap turns it to "0".
                if (baojingduanxing.equals("0")) {
                    baojingduanxing = "1";
                    imDuanxin.setImageResource(R.mipmap.ic_switch_true);
                } else {
                    baojingduanxing = "0";
                    imDuanxin.setImageResource(R.mipmap.ic_switch_false);
                }
                break;
            case R.id.imYouxiang:
                if (baojingemail.equals("0")) {
                    baojingemail = "1";
                    imYouxiang.setImageResource(R.mipmap.ic_switch_true);
                } else {
                    baojingemail = "0";
                    imYouxiang.setImageResource(R.mipmap.ic_switch_false);
                }
                break;
            case R.id.tvSave:
                // An address is needed only when email alerts are on; with email alerts off, the
                // current field text is sent even if blank.
                if (baojingemail.equals("1") && StringUtil.isEmpty(etEmail.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入报警邮箱));
                    return;
                }
                user_baojingshezhi();
                break;
        }
    }

    //设置报警响应
    private void user_baojingshezhi() {
        Map<String, Object> map = new HashMap<>();
        // All three values go in every save, so the server receives the whole setting rather than
        // only what changed.
        map.put("baojingduanxing", baojingduanxing);
        map.put("baojingemail", baojingemail);
        map.put("email", etEmail.getText().toString());
        // On success only a toast is shown, and the form stays as it is.
        mOkHttpHelper.post_json(getContext(), Url.user_baojingshezhi, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean bean) {
                ToastUtil.show(getString(R.string.保存成功));
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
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
                // A reply that lands after onDestroyView finds the views unbound to null and is
                // dropped.
                if (imDuanxin == null) return;
                baojingduanxing = bean.baojingduanxing;
                baojingemail = bean.baojingemail;
                // The icons follow the same rule as the toggles: exactly "0" shows off, and
                // anything else shows on.
                if (bean.baojingduanxing.equals("0")) {
                    imDuanxin.setImageResource(R.mipmap.ic_switch_false);
                } else {
                    imDuanxin.setImageResource(R.mipmap.ic_switch_true);
                }
                if (bean.baojingemail.equals("0")) {
                    imYouxiang.setImageResource(R.mipmap.ic_switch_false);
                } else {
                    imYouxiang.setImageResource(R.mipmap.ic_switch_true);
                }
                etEmail.setText(bean.email);
                // Save is enabled only here, so if this request fails or errors, the button stays
                // disabled for the life of this view.
                tvSave.setEnabled(true);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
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
