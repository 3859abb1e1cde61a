/*
 * Renders the home screen's sensor list as nested RecyclerViews. The outer list holds one list of
 * ShujuInfoList per group. Each bind titles the row from the group's first item and hands the
 * whole group to a two-column HomeSheBeiAdapter. Taps inside a grid reach this adapter's listener
 * as the group position with the tag "详情".
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.utils.ListUtil;

import java.util.List;

/**
 * One row per sensor group, each shown as a 2-column grid of HomeSheBeiAdapter cells.
 */
public class HomeFenzuAdapter extends RecyclerView.Adapter<HomeFenzuAdapter.MyHolder> {

    private Context context;
    /**
     * The outer index picks a group; the inner list holds that group's items, shown as the grid.
     */
    private List<List<ShujuInfoList>> list;
    private OnItemClickListener onItemClickListener;

    public HomeFenzuAdapter(Context context, List<List<ShujuInfoList>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Every group row inflates the same layout; the view type is unused because all rows look
     * alike.
     */
    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_fenzu, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Every item in a group shares chuanganqi, so the first item names the group: key "3"
        // shows "传感器3". A null key prints as "传感器null". An empty group shows the bare label.
        if (!ListUtil.isEmpty(list.get(position))) {
            holder.tvName.setText("传感器" + list.get(position).get(0).chuanganqi);
        } else {
            holder.tvName.setText("传感器");
        }

        // A new layout manager and adapter are created per bind, so the grid always matches the
        // group at this position.
        holder.ryShebei.setLayoutManager(new GridLayoutManager(context, 2));
        final HomeSheBeiAdapter adapter = new HomeSheBeiAdapter(context, list.get(position));
        holder.ryShebei.setAdapter(adapter);
        adapter.setOnItemClickListener(new HomeSheBeiAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int index, String type) {
                // The cell index is dropped; the group position is reported instead.
                onItemClickListener.OnItemClickListener(position, "详情");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null outer list shows nothing, while an empty group still gets a row with the bare
        // label.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Holds only the two views; the grid's adapter is replaced on every bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private RecyclerView ryShebei;
        private TextView tvName;

        public MyHolder(View itemView) {
            super(itemView);

            ryShebei = itemView.findViewById(R.id.ryShebei);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Must be set before any click, since the callback calls it without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
