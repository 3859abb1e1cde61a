/*
 * Shows a payment-success screen: it inflates its layout, binds the finish button with
 * ButterKnife, sets the host's title text and passes finish clicks to the host's finishSelf. The
 * binding made in onCreateView is released in onDestroyView.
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
import com.dorrivik.zniot.ui.fragment.TitleFragment;

public class PayOkFra extends TitleFragment implements  View.OnClickListener{

    @BindView(R.id.tvFinish)
    TextView tvFinish;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_pay_ok, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // The title text is written straight onto the host's titleTv from a string resource.
        act.titleTv.setText(getString(R.string.支付成功));

      tvFinish.setOnClickListener(this);
    }

    @Override
    public String getTitleName() {
        return "";
    }

    @Override
    public void onClick(View view) {
        // Only tvFinish is registered here, so any other view id falls through and does nothing.
        switch (view.getId()) {
            case R.id.tvFinish:
                act.finishSelf();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, tvFinish must not be touched until onCreateView binds it again.
        unbinder.unbind();
    }
}
