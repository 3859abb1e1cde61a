/*
 * Lists DataListBean titles, colouring each item by its isCheck flag. It passes each tap to the
 * listener registered with setOnItemClickListener, together with the tapped position and the type
 * "详情".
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
 * 星期的adapter
 */
public class XingqiAdapter extends RecyclerView.Adapter<XingqiAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public XingqiAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_xingqi, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Both branches set a colour, so a recycled holder never keeps the highlight of the item
        // it showed before.
        if (list.get(position).isCheck) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.txt_33));
        }
        holder.tvTitle.setText(list.get(position).title);



        // setOnItemClickListener must be called before any tap, because onClick calls the listener
        // without a check. The position is the one captured at bind time.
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

        TextView tvTitle;

        public MyHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * type is always "详情" in this adapter.
     */
    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
