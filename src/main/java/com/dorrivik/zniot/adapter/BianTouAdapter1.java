/*
 * Header row for the data table: binds each DataListBean's name into a cell. A tap on that cell
 * calls the listener with the cell's position and the fixed tag "详情"; the item's data itself is
 * not passed.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;

import java.util.List;

/**
 * 数据表头: one cell per column with the column's name.
 */
public class BianTouAdapter1 extends RecyclerView.Adapter<BianTouAdapter1.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public BianTouAdapter1(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_biantou1, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.tvName.setText(list.get(position).name);
        // Reports the position captured at this bind, so the list must be rebound after any change
        // in its order.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "详情");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells instead of throwing.
        return list == null ? 0 : list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Has to be set before the first tap, because onClick calls it without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
