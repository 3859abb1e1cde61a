/*
 * Bottom dialog that looks up a user by phone number and returns the matched user id to the
 * caller. Pressing the keyboard's search action posts the phone to the member lookup endpoint. A
 * hit stores the id in uid and shows the avatar and nickname; a miss hides the user row. Confirm
 * passes uid to the callback set through setOnItemClick and closes, but it refuses until a user
 * has been matched.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.OkHttpHelper;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.utils.AppUtil;
import com.dorrivik.zniot.utils.GlideUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class AddZiZhanghaoDialogFra extends DialogFragment implements View.OnClickListener{


    View frView;
    Window window;
    Unbinder unbinder;
    @BindView(R.id.imDismiss)
    ImageView imDismiss;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.riIcon)
    RoundedImageView riIcon;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.llUser)
    LinearLayout llUser;
    @BindView(R.id.tvOk)
    TextView tvOk;

    /**
     * Must be set through setOnItemClick before the user can confirm, because tvOk calls it
     * directly.
     */
    private OnItemClick onItemClick;
    /**
     * Id of the last matched user. A null or empty value means there is no match, which blocks
     * confirm.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, and that happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the layout root's own layout params are not applied;
        // onResume sizes the window instead.
        frView = inflater.inflate(R.layout.dialog_fra_add_zizhanghao, null);
        unbinder = ButterKnife.bind(this, frView);
        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed and returns true; other actions return false
                // so their default handling still runs. An empty phone field shows a prompt and
                // sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (StringUtil.isEmpty(etPhone.getText().toString())) {
                        ToastUtil.show("请输入手机号");
                    } else {
                        sousuo_member();
                    }
                    return true;
                }
                return false;
            }
        });


        imDismiss.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        return frView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imDismiss:
                dismiss();
                break;
            case R.id.tvOk:
                // uid is null before any search and empty after a failed one, and either state
                // blocks confirm with a prompt.
                if (StringUtil.isEmpty(uid)) {
                    ToastUtil.show("请选择用户");
                    return;
                }
                onItemClick.onItemClick(uid);
                dismiss();
                break;
        }
    }

    private void sousuo_member() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        // A new lookup drops the earlier match, so a failed one cannot confirm it.
        uid = "";
        llUser.setVisibility(View.GONE);
        OkHttpHelper.getInstance().post_json(getContext(), Url.sousuo_member, params, new SpotsCallBack<ResultBean>(getContext()) {

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // The response can arrive after onDestroyView has unbound the views, which sets
                // llUser to null; returning here avoids touching the cleared fields.
                if (llUser == null) return;
                // An ishave of "0" counts as no match. Any other value takes the id, avatar and
                // nickname from the result.
                if (resultBean.ishave.equals("0")) {
                    ToastUtil.show("无此用户");
                    llUser.setVisibility(View.GONE);
                    uid = "";
                } else {
                    uid = resultBean.id;
                    llUser.setVisibility(View.VISIBLE);
                    GlideUtil.setHeadImag(getContext(), resultBean.icon, riIcon);
                    tvNickName.setText(resultBean.nickname);
                }
            }

            // Errors leave uid empty and the row hidden, as they were set before the request.
            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Returns this so the call can be chained with show. The callback is a plain field, so it is
     * not restored if the system recreates the fragment.
     */
    public AddZiZhanghaoDialogFra setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume: transparent background, bottom slide animation style, bottom
        // gravity and full screen width.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.ani_bottom);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = AppUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Receives the matched user id when confirm is pressed.
     */
    public interface OnItemClick {
        /**
         * 点击事件回调
         */
        void onItemClick(String userid);
    }

}
