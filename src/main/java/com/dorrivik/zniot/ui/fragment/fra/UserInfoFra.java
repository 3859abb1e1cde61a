/*
 * Shows the signed-in user's avatar, nickname and phone as loaded from Url.userinfo, and lets the
 * user change them or leave the account. An avatar change runs a gallery pick with request code
 * 188, then onActivityResult, uploadFiles, user_update("icon", first returned url) and finally
 * userinfo. After every successful save the screen is therefore redrawn from the server. A
 * nickname change enters the same user_update path from the edit dialog. Log out and account
 * cancellation both pass through a confirm dialog and end in logout, which clears the stored
 * session and restarts MainActivity in a fresh task.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.biz.EventCenter;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.ui.fragment.dialog.EditDialogFra;
import com.dorrivik.zniot.utils.GlideUtil;
import com.dorrivik.zniot.utils.ListUtil;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.dorrivik.zniot.view.NormalDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户资料: avatar, nickname and phone; change avatar or nickname, log out, cancel the account.
 */
public class UserInfoFra extends TitleFragment implements View.OnClickListener {
    /**
     * Set in onCreateView. onDestroyView releases it, which sets every view field below back to
     * null.
     */
    Unbinder unbinder;
    @BindView(R.id.llIcon)
    LinearLayout llIcon;
    @BindView(R.id.riIcon)
    RoundedImageView riIcon;
    @BindView(R.id.llNickname)
    LinearLayout llNickname;
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvLogout)
    TextView tvLogout;
    @BindView(R.id.tvZhuxiao)
    TextView tvZhuxiao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_user_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Binding has to come before initView, because initView sets listeners on the bound views
        // and starts the first profile request.
        initView();
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        // The title is written straight into the host activity's shared title view.
        act.titleTv.setText(getString(R.string.用户资料));
        llIcon.setOnClickListener(this);
        llNickname.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvZhuxiao.setOnClickListener(this);
        // Loads the profile once when the screen opens. Later reloads come only from a successful
        // user_update.
        userinfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llIcon:
                // The picked picture comes back in onActivityResult.
                PictureSelector.create(this).openSystemGallery(SelectMimeType.ofImage()).forResult(188);
                break;
            case R.id.llNickname:
                // The dialog opens filled with the nickname currently shown. The confirmed text is
                // sent as the nickname value exactly as entered.
                new EditDialogFra().setOnItemClick(getString(R.string.修改昵称), getString(R.string.请输入昵称), tvNickname.getText().toString(), new EditDialogFra.OnItemClick() {
                    @Override
                    public void onItemClick(String content) {
                        user_update("nickname", content);
                    }
                }).show(getChildFragmentManager(), "");
                break;
            case R.id.tvLogout:
                // Cancel does nothing, and only confirming logs out. Logging out sends no request
                // and only clears local state.
                new NormalDialog(getContext(), getString(R.string.确定退出登录吗), getString(R.string.取消), getString(R.string.确定), true)
                        .setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                            @Override
                            public void OnLeftClick() {

                            }

                            @Override
                            public void OnRightClick() {
                                logout();
                            }
                        }).show();
                break;
            case R.id.tvZhuxiao:
                // Confirming first asks the server to cancel the account. The local logout runs
                // only after that request succeeds.
                new NormalDialog(getContext(), getString(R.string.注销后账号将无法恢复确定注销吗), getString(R.string.取消), getString(R.string.确定), true)
                        .setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                            @Override
                            public void OnLeftClick() {

                            }

                            @Override
                            public void OnRightClick() {
                                zhuxiao();
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored. super is still called first for
        // every result.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            // Same path order as ScanFra: real path, then sandbox path, then plain path.
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (ListUtil.isEmpty(selectList)) {
                return;
            }
            // Only the first picked item is used, even when the list holds several.
            LocalMedia media = selectList.get(0);
            String path = !StringUtil.isEmpty(media.getRealPath()) ? media.getRealPath()
                    : !StringUtil.isEmpty(media.getSandboxPath()) ? media.getSandboxPath() : media.getPath();
            // A path is uploaded only if it is non-empty and the file exists. For example, an
            // empty real path with an existing sandbox path uploads the sandbox copy, while a
            // missing file is dropped with no message.
            if (!StringUtil.isEmpty(path) && new File(path).exists()) {
                uploadFiles(new File(path));
            }
        }
    }

    //上传头像, then save its url
    private void uploadFiles(File file) {
        mOkHttpHelper.upload_file(getContext(), Url.uploadFiles, file, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // A success with no urls changes nothing. Otherwise only the first url becomes the
                // new icon.
                if (!ListUtil.isEmpty(resultBean.urls)) {
                    user_update("icon", resultBean.urls.get(0));
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    //修改用户信息 (one field: nickname or icon)
    private void user_update(String key, String value) {
        // The body holds exactly one entry, so each call changes one field. For example, ("icon",
        // url) sends {"icon": url}.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        mOkHttpHelper.post_json(getContext(), Url.user_update, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                ToastUtil.show(getString(R.string.修改成功));
                // Reloads from the server instead of patching the views, so the screen shows what
                // was stored.
                userinfo();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void userinfo() {
        // Every hook except onSuccess is empty, so a failed load leaves the views showing whatever
        // they showed before.
        mOkHttpHelper.post_json(getContext(), Url.userinfo, new HashMap<String, Object>(), new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {}

            @Override
            public void onFailure(Request request, Exception e) {}

            @Override
            public void onResponse(Response response) {}

            @Override
            public void onSuccess(Response response, ResultBean infoBean) {
                // Glide shows the default head image while loading and when the icon url fails.
                GlideUtil.setHeadImag(getContext(), infoBean.icon, riIcon);
                tvNickname.setText(infoBean.nickname);
                tvPhone.setText(infoBean.phone);
            }

            @Override
            public void onError(Response response, int code, Exception e) {}
        });
    }

    //注销账号
    private void zhuxiao() {
        mOkHttpHelper.post_json(getContext(), Url.zhuxiao, new HashMap<String, Object>(), new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // Account cancellation reuses logout, so the same local cleanup and restart
                // follow.
                logout();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Clears the login, tells the open screens (MainActivity closes on EVT_LOGOUT) and starts a
     * fresh MainActivity in logged-out mode.
     */
    private void logout() {
        // Both keys are overwritten before the event is sent, so EVT_LOGOUT listeners that read
        // them already see the logged-out state.
        SharePrefUtil.saveString(getContext(), "appToken", "");
        SharePrefUtil.saveString(getContext(), "uid", "");
        eventCenter.sendEvent(EventCenter.EventType.EVT_LOGOUT);
        Intent intent = new Intent(getContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so Back
        // cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        act.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView. From here on, the bound view fields are null.
        unbinder.unbind();
    }
}
