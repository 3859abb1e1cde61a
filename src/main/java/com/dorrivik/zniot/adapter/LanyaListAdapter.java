/*
 * Lists DataListBean entries by name, each with a connection label driven by isCheck. Taps are
 * reported to the listener with the row position and "详情". The list is kept as passed in, so
 * changes made by the caller appear once the rows are rebound.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;

import java.util.List;

public class LanyaListAdapter extends RecyclerView.Adapter<LanyaListAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public LanyaListAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lanyan_list, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Both branches set the text and the colour, so a recycled holder never keeps the previous
        // row's label. A true isCheck shows "已连接" in #0083FF, and false shows "未连接" in #999999.
        if (list.get(position).isCheck) {
            holder.tvState.setText("已连接");
            holder.tvState.setTextColor(Color.parseColor("#0083FF"));
        } else {
            holder.tvState.setText("未连接");
            holder.tvState.setTextColor(Color.parseColor("#999999"));
        }
        holder.tvTitle.setText(list.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so set it before the list can be
                // tapped.
                onItemClickListener.OnItemClickListener(position, "详情");
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvState, tvTitle;

        public MyHolder(View itemView) {
            super(itemView);

            tvState = itemView.findViewById(R.id.tvState);
            tvTitle = itemView.findViewById(R.id.tvTitle);


        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }

}
