/*
 * Builds its single fragment from the class name and arguments in the launching Intent, sets the
 * title from a TitleFragment, and shows the right button only for a NaviRightListener. On
 * recreation the fragment manager restores the fragment, so a new one is created only when the
 * content frame is empty.
 */
package com.dorrivik.zniot.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.actlink.NaviRightListener;
import com.dorrivik.zniot.ui.fragment.TitleFragment;

/** 承载单个页面片段的通用页面：标题栏（返回、标题、右侧按钮）+ 内容区 */
public class FrameActivity extends BaseFragAct {

    /** Intent 参数：片段类名、片段参数 */
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_ARGS = "args";

    /**
     * Public so that a fragment can change the title after it is created.
     */
    public TextView titleTv;
    private TextView tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        titleTv = findViewById(R.id.titleTv);
        tvRight = findViewById(R.id.tvRight);
        findViewById(R.id.imBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });

        Fragment frg = getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (frg == null) {
            // The fragment factory needs a public no-argument constructor on the named class.
            frg = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            frg.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            // 标题先设好，片段创建视图时可再改
            if (frg instanceof TitleFragment) titleTv.setText(((TitleFragment) frg).getTitleName());
            // commitNow adds the fragment synchronously, so its view exists before onCreate
            // continues.
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, frg).commitNow();
        }
        // Checked outside the null branch, so a restored fragment also gets its right button back.
        if (frg instanceof NaviRightListener) {
            final NaviRightListener listener = (NaviRightListener) frg;
            tvRight.setText(listener.rightText());
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightClicked(v);
                }
            });
        }
    }

    public void finishSelf() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 本页用 startActivityForResult 打开的结果交给其中的片段
        for (Fragment frg : getSupportFragmentManager().getFragments()) {
            frg.onActivityResult(requestCode, resultCode, data);
        }
    }
}
