/*
 * Hosts a QR scanner screen that hands each decoded code to ShouDongFra under the "qrcode" key and
 * then finishes the host activity. Camera setup in initData runs only once CAMERA is granted:
 * either at once from initView, or from the PermissionGen success callback for request 1006, which
 * depends on onRequestPermissionsResult forwarding results. A gallery pick comes back through
 * onActivityResult with code 188. Its first existing path is decoded off the main thread by
 * QrCodeAsyncTask, then reaches the same hand-off through handleQrCode and handleResult. The other
 * buttons open ShouDongFra or LanyaSetFra directly, and an EventBus event can also finish the
 * activity.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.QRCodeParseUtils;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.dorrivik.zniot.view.NormalDialog;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanFra extends TitleFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views, so onDestroyView
     * assumes onCreateView has already run.
     */
    Unbinder unbinder;
    @BindView(R.id.scanner)
    ScannerView scanner;
    @BindView(R.id.tvShoudong)
    TextView tvShoudong;
    @BindView(R.id.tvXiangce)
    TextView tvXiangce;
    @BindView(R.id.tvLanya)
    TextView tvLanya;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it when the soft keyboard appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.fra_scan, container, false);
        // Binding must happen before initView, because initView sets listeners on the bound
        // TextViews.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    public void initView() {
        // The isRegistered check stops a repeated initView, for example after the view is
        // recreated, from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With CAMERA already granted, the scanner is set up at once. Otherwise it is set up only
        // after the 1006 request succeeds.
        String[] perms = {Manifest.permission.CAMERA};
        if (XXPermissions.isGranted(getContext(), perms)) {
            initData();
        } else {
            // This request also asks for both storage permissions along with CAMERA. The left
            // button does nothing, so in that case initData never runs and the scanner is left
            // unconfigured.
            new NormalDialog(getContext(), getString(R.string.使用扫一扫功能需要存储照相机权限是否请求权限), getString(R.string.取消), getString(R.string.确定), true).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                @Override
                public void OnRightClick() {
                    // PermissionGen sends the outcome to the methods annotated with request code
                    // 1006, and only because onRequestPermissionsResult below forwards it.
                    PermissionGen.with(ScanFra.this)
                            .addRequestCode(1006)
                            .permissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            )
                            .request();
                }

                @Override
                public void OnLeftClick() {

                }
            }).show();
       }

        tvShoudong.setOnClickListener(this);
        tvXiangce.setOnClickListener(this);
        tvLanya.setOnClickListener(this);

    }

    /**
     * Runs on the main thread for each posted SendmessageBean. Only a type equal to this exact
     * literal finishes the host activity; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void sendmessage(SendmessageBean sendmessageBean) {
        if (sendmessageBean.type.equals("添加成功")){
            act.finish();
        }

    }

    @Override
    public void onClick(View v) {
        // The manual-entry and Lanya branches finish the host activity after starting the new
        // screen. The album branch leaves the activity open and waits for a result.
        switch (v.getId()) {
            case R.id.tvShoudong:
                ActivitySwitcher.startFragment(getActivity(), ShouDongFra.class);
                act.finish();
                break;
            case R.id.tvXiangce:

                // perms is captured by the anonymous callbacks below, so it stays effectively
                // final. With permission the album opens; onActivityResult decodes the pick (188).
                String[] perms = {Manifest.permission.READ_MEDIA_IMAGES};
                if (XXPermissions.isGranted(getContext(), perms)) {
                    PictureSelector.create(ScanFra.this).openSystemGallery(SelectMimeType.ofImage()).forResult(188);
                } else {
                    new NormalDialog(getContext(), getString(R.string.使用选择图片功能需要相机存储权限是否请求权限), getString(R.string.取消), getString(R.string.确定), true).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                        @Override
                        public void OnRightClick() {
                            // This request goes through XXPermissions, so its result arrives in
                            // this callback and not in the PermissionGen-annotated methods.
                            XXPermissions.with(getContext())
                                    .permission(perms)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                            PictureSelector.create(ScanFra.this).openSystemGallery(SelectMimeType.ofImage()).forResult(188);
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            OnPermissionCallback.super.onDenied(permissions, never);
                                            ToastUtil.show(getString(R.string.权限被拒绝));
                                        }
                                    });
                        }

                        @Override
                        public void OnLeftClick() {

                        }
                    }).show();
                }

                break;
            case R.id.tvLanya:
                ActivitySwitcher.startFragment(getActivity(), LanyaSetFra.class);
                act.finish();
                break;
        }
    }

    private void initData() {
        // Alpha 00 makes the scanner's hint text fully transparent.
        scanner.setDrawTextColor(Color.parseColor("#00000000"));
        scanner.isScanFullScreen(true);
        scanner.setMediaResId(R.raw.beep);
        scanner.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                // Empty decoded text only shows a toast and keeps the screen open. Otherwise the
                // text goes to ShouDongFra under "qrcode", the same key handleResult uses for
                // gallery picks.
                if (StringUtil.isEmpty(rawResult.getText())) {
                    ToastUtil.show(getString(R.string.无效二维码));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("qrcode", rawResult.getText());

                    ActivitySwitcher.startFragment(getActivity(), ShouDongFra.class, bundle);
                    act.finish();
                }


            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result of the 188 gallery request is handled. A cancelled pick or any
        // other request code gets only the super call.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = new ArrayList<>();
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            // Each pick adds at most one path: the first non-empty of its real path, sandbox path
            // and plain path. A pick with none of these is skipped.
            for (int i = 0; i < selectList.size(); i++) {
                // 图片的path
                if (!StringUtil.isEmpty(selectList.get(i).getRealPath())) {
                    paths.add(selectList.get(i).getRealPath());
                } else if (!StringUtil.isEmpty(selectList.get(i).getSandboxPath())) {
                    paths.add(selectList.get(i).getSandboxPath());
                } else if (!StringUtil.isEmpty(selectList.get(i).getPath())) {
                    paths.add(selectList.get(i).getPath());
                }

            }
            // Only the first collected path is decoded, and only if that file exists. For example,
            // with two picks where the first file is missing, nothing happens and no toast is
            // shown.
            if (!paths.isEmpty()) {
                if (new File(paths.get(0)).exists()) {
                    parsePhoto(paths.get(0));
                }
            }

        }
    }

    private void parsePhoto(String path) {
        // The path goes both to the constructor and to execute, but doInBackground reads the field
        // and ignores the varargs.
        new QrCodeAsyncTask(act, path).execute(path);
    }

    /**
     * As an inner class it can call the enclosing fragment's handleQrCode from onPostExecute on
     * the main thread, after the decode has run on a background thread.
     */
    class QrCodeAsyncTask extends AsyncTask<String, Integer, String> {
        private WeakReference<Activity> mWeakReference;
        private String path;

        public QrCodeAsyncTask(Activity activity, String path) {
            mWeakReference = new WeakReference<Activity>(activity);
            this.path = path;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Decodes the path stored at construction. handleQrCode treats a null result as an
            // image in which no code could be recognised.
            return QRCodeParseUtils.syncDecodeQRCode(path);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleQrCode(result);
        }
    }

    public void handleQrCode(String qrCode) {
        // Null and empty are handled apart. Null gets its own toast, while an empty string goes on
        // to handleResult and gets the invalid-code toast there.
        if (qrCode == null) {
            ToastUtil.show(getString(R.string.该图片无法识别二维码));
        } else {
            handleResult(qrCode);
        }
    }
    private void handleResult(final String s) {


        if (StringUtil.isEmpty(s)) {
            ToastUtil.show(getString(R.string.无效二维码));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("qrcode", s);
            ActivitySwitcher.startFragment(getActivity(), ShouDongFra.class, bundle);
            act.finish();
        }
    }

    //请求权限成功回调
    @PermissionSuccess(requestCode = 1006)
    public void pmsSuccess() {
        // PermissionGen calls this for request 1006 on success. In that case the scanner is
        // configured late here instead of in initView.
        initData();
    }

    //请求权限失败回调
    @PermissionFail(requestCode = 1006)
    public void pmsFail() {
        // The right button opens this app's details page in system settings so the user can grant
        // the permissions by hand. The left button does nothing further.
        new NormalDialog(mContext, getString(R.string.权限未开启请在系统设置应用管理中开启), getString(R.string.取消), getString(R.string.去开启), true).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
            @Override
            public void OnRightClick() {
                Intent intent = new Intent();
                // NEW_TASK is required when starting an activity from a context that is not itself
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The SDK level decides between the standard application-details settings action
                // and an explicit intent aimed at the settings app's component with the package
                // name as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                }
                mContext.startActivity(intent);
            }

            @Override
            public void OnLeftClick() {

            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets PermissionGen route the 1006 result to pmsSuccess or
        // pmsFail; without it, neither method would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // The scanner view is resumed and paused along with the fragment, each time before the
        // super call.
        scanner.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        scanner.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields that were set at bind time. Calling unbind a second time would
        // throw.
        unbinder.unbind();
    }
}
