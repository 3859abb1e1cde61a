/*
 * Lists SMS top-up packages for selection. Each row's frame follows the entry's isCheck flag, and
 * a tap passes the row's position and package id to the listener. The adapter never changes
 * isCheck itself, so the caller must update the flags and refresh the list for the highlight to
 * move.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;

import java.util.List;

/**
 * 短信充值套餐的adapter: name and price per package, the checked one highlighted; a tap reports
 * (position, id).
 */
public class ChongzhiAdapter extends RecyclerView.Adapter<ChongzhiAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public ChongzhiAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chongzhi, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Same frames as the custom-count field in ChongzhiFra: checked and unchecked.
        holder.llItem.setBackgroundResource(list.get(position).isCheck ? R.drawable.bg_duanxin_true : R.drawable.bg_shurukuang);
        holder.tvName.setText(list.get(position).name);
        // The price is shown as stored after a yuan sign: price "9.9" gives "¥9.9", and a null
        // price shows as "¥null".
        holder.tvPrice.setText("¥" + list.get(position).price);
        // The id is read from the list at tap time, but at the position captured during bind, so
        // the list must be rebound after it changes. The listener has no null check and must be
        // set first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, list.get(position).id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvPrice;

        public MyHolder(View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.llItem);
            tvName = itemView.findViewById(R.id.tvName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String id);
    }
}
