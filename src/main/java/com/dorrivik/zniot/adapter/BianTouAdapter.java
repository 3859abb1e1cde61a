/*
 * Lays out the data table column by column. Each column's cell hosts a vertical list driven by
 * SheBeiShujuAdapter, fed the column's shujuInfoList and its position. A tap anywhere in a
 * column's inner list reaches this adapter's listener as that column's position with the tag "详情".
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;

import java.util.List;

/**
 * 数据表的列: each cell is one column, its values listed through SheBeiShujuAdapter with the
 * column's index (0, the time column, draws no left divider).
 */
public class BianTouAdapter extends RecyclerView.Adapter<BianTouAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public BianTouAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_biantou, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // A fresh layout manager and inner adapter on every bind keep a recycled cell from showing
        // another column's values.
        holder.ryShuju.setLayoutManager(new LinearLayoutManager(context));
        SheBeiShujuAdapter adapter = new SheBeiShujuAdapter(context, list.get(position).shujuInfoList, position);
        holder.ryShuju.setAdapter(adapter);
        // The outer listener is called without a null check, so setOnItemClickListener must run
        // before any tap reaches a cell.
        adapter.setOnItemClickListener(new SheBeiShujuAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int index, String result) {
                // The row index is dropped; the column position is reported.
                onItemClickListener.OnItemClickListener(position, "详情");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private RecyclerView ryShuju;

        public MyHolder(View itemView) {
            super(itemView);
            ryShuju = itemView.findViewById(R.id.ryShuju);
            // Nested scrolling is off, so the inner list does not handle scroll gestures on its
            // own.
            ryShuju.setNestedScrollingEnabled(false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
