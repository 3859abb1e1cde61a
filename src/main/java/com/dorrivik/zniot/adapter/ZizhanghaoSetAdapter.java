/*
 * Lists DataListBean entries by nickname and phone, with a switch image driven by iscaozuo. Taps
 * on the switch or on the tvJiebang text go to the listener as the position plus the type "开关" or
 * "解绑". The adapter never changes a bean, so the switch image changes only when the row is bound
 * again.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;

import java.util.List;

/**
 * 子账号设置的adapter
 */
public class ZizhanghaoSetAdapter extends RecyclerView.Adapter<ZizhanghaoSetAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public ZizhanghaoSetAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zhanghao_set, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.tvName.setText(list.get(position).nickname);
        holder.tvPhone.setText(list.get(position).phone);
        // Only "0" shows the off image; every other value, including an empty string, shows on.
        // iscaozuo must be non-null, because equals is called on it.
        if (list.get(position).iscaozuo.equals("0")) {
            holder.imSwitch.setImageResource(R.mipmap.ic_switch_false);
        } else {
            holder.imSwitch.setImageResource(R.mipmap.ic_switch_true);
        }

        // Both listeners call onItemClickListener directly, so it must be set before rows can be
        // tapped. The position passed is the one captured at bind time.
        holder.imSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "开关");
            }
        });

        holder.tvJiebang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "解绑");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return list == null ? 0 : list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvPhone;
        private ImageView imSwitch;
        private TextView tvJiebang;
        private View viLine;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            imSwitch = itemView.findViewById(R.id.imSwitch);
            tvJiebang = itemView.findViewById(R.id.tvJiebang);
            viLine = itemView.findViewById(R.id.viLine);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * type is "开关" for the switch image and "解绑" for tvJiebang.
     */
    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
