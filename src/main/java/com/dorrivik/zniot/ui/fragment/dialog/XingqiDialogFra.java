/*
 * Weekday picker dialog: onCreateView fills listBeans with the seven day names, shows them in a
 * four-column grid through XingqiAdapter, and flips a day's isCheck on each tap. Confirm walks
 * listBeans in order, joins the ticked titles and passes them to the callback; cancel just closes.
 * The tick state lives only in listBeans, so it is rebuilt, all unticked, each time the view is
 * created, and setOnItemClick must be called before confirm.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.XingqiAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog of the seven weekdays; taps tick them and confirm hands the ticked days, joined
 * with ",", to OnItemClick.
 */
public class XingqiDialogFra extends DialogFragment implements View.OnClickListener {

    View frView;
    Window window;
    Unbinder unbinder;
    @BindView(R.id.ryXingqi)
    RecyclerView ryXingqi;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;

    private OnItemClick onItemClick;
    /**
     * Shared with xingqiAdapter, which reads this same list instance, so taps change it in place.
     */
    private List<DataListBean> listBeans = new ArrayList<>();
    private XingqiAdapter xingqiAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        frView = inflater.inflate(R.layout.dialog_xingqi, null);
        unbinder = ButterKnife.bind(this, frView);
        // Runs from 周一 to 周日, and confirm reports ticked days in this order.
        int[] days = {R.string.周一, R.string.周二, R.string.周三, R.string.周四, R.string.周五, R.string.周六, R.string.周日};
        // Cleared first because onCreateView can run again on the same instance; without the
        // clear, the days would be added twice, giving fourteen entries.
        listBeans.clear();
        for (int day : days) {
            DataListBean bean = new DataListBean();
            bean.title = getString(day);
            listBeans.add(bean);
        }
        // Four columns lay out the seven days as one row of four and one row of three.
        ryXingqi.setLayoutManager(new GridLayoutManager(getContext(), 4));
        xingqiAdapter = new XingqiAdapter(getContext(), listBeans);
        ryXingqi.setAdapter(xingqiAdapter);
        xingqiAdapter.setOnItemClickListener(new XingqiAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String type) {
                // The position indexes listBeans directly, and the type argument is not used.
                // Tapping a day twice unticks it.
                listBeans.get(position).isCheck = !listBeans.get(position).isCheck;
                // The whole list is redrawn so the adapter shows the new tick.
                xingqiAdapter.notifyDataSetChanged();
            }
        });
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
                // Ticked days in week order, e.g. "周一,周三"; none ticked gives "".
                StringBuilder chongfutime = new StringBuilder();
                for (DataListBean bean : listBeans) {
                    if (bean.isCheck) {
                        // The comma goes before every day except the first, so the result never
                        // starts or ends with one.
                        chongfutime.append(chongfutime.length() == 0 ? "" : ",").append(bean.title);
                    }
                }
                onItemClick.onItemClick(chongfutime.toString());
                dismiss();
                break;
        }
    }

    public XingqiDialogFra setOnItemClick(OnItemClick onItemClick) {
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
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = AppUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public interface OnItemClick {
        void onItemClick(String chongfutime);
    }
}
