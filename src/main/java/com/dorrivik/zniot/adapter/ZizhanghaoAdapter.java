/*
 * Lists DataListBean entries by name and bianhao. A tap on any row is reported as its position
 * with the type "详情".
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
 * 子账号列表的adapter
 */
public class ZizhanghaoAdapter extends RecyclerView.Adapter<ZizhanghaoAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public ZizhanghaoAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zizhanghao, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Both texts are reset on every bind, so a recycled holder shows only the current item.
        holder.tvName.setText(list.get(position).name);
        holder.tvNum.setText(list.get(position).bianhao);

        // onClick calls the listener without a null check, so setOnItemClickListener has to run
        // before the list is tapped. The position passed is the value captured when the row was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "详情");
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
        private TextView tvNum;
        private ImageView imXinhao;

        /**
         * Looks up the row's views once at inflation, so binding does not search the view tree
         * each time.
         */
        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvNum = itemView.findViewById(R.id.tvNum);
            imXinhao = itemView.findViewById(R.id.imXinhao);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
