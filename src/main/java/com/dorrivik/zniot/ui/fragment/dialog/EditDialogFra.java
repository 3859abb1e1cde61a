/*
 * Centered dialog with one text field. The caller passes the title, hint, initial content and
 * callback through setOnItemClick before showing it, and onCreateView copies them into the views.
 * Confirm hands non-empty text to the callback and closes, and cancel just dismisses.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.utils.AppUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

public class EditDialogFra extends DialogFragment implements View.OnClickListener {

    View frView;
    Window window;
    Unbinder unbinder;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    /**
     * These four fields are set only by setOnItemClick and are not saved in the instance state.
     */
    private OnItemClick onItemClick;
    private String title;
    private String hint;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (e.g. rotation): title and callback are gone, so it closes.
        if (onItemClick == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.dialog_edit, null);
        unbinder = ButterKnife.bind(this, frView);

        // A null title leaves the header text empty.
        tvHint.setText(title);
        // When StringUtil.isEmpty reports the hint as empty, the default prompt string resource is
        // shown instead.
        etContent.setHint(StringUtil.isEmpty(hint) ? getString(R.string.请输入内容) : hint);
        // Prefills the field with the caller's content, so the user edits an existing value rather
        // than starting blank.
        etContent.setText(content);


        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        return frView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvConfirm:
                // Empty input is rejected by toasting the hint text, which is either the caller's
                // hint or the default prompt.
                if (StringUtil.isEmpty(etContent.getText().toString())) {
                    ToastUtil.show(etContent.getHint().toString());
                    return;
                }

                // Set by setOnItemClick; a dialog without one has closed in onCreate.
                onItemClick.onItemClick(etContent.getText().toString());
                dismiss();
                break;
        }
    }

    public EditDialogFra setOnItemClick(String title, String hint, String content, OnItemClick onItemClick) {
        this.title = title;
        this.hint = hint;
        this.content = content;
        this.onItemClick = onItemClick;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.ani_bottom);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Centered, with a width 50 pixels narrower than the screen; for example, 1080 gives 1030.
        attributes.width = AppUtil.getScreenWidth(getContext()) - 50;
        window.setAttributes(attributes);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the unbinder throws if it is called a second time.
        unbinder.unbind();
    }

    /**
     * Receives the entered text when confirm is pressed.
     */
    public interface OnItemClick {
        /**
         * 点击事件回调
         */
        void onItemClick(String content);
    }

}
