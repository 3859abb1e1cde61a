/*
 * Read-only list of SMS notification records: each row copies phone, content and createDate from
 * its DataListBean into three text views. A tap on a row calls the listener with its position and
 * the fixed string "详情", so the receiver has to look up the record in its own list by that
 * position.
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
 * 短信通知记录的adapter: receiving phone, text and send time per row.
 */
public class DuanxinDetailAdapter extends RecyclerView.Adapter<DuanxinDetailAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public DuanxinDetailAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_duanxin_detail, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Values are shown unformatted; createDate appears exactly as stored in the bean.
        holder.tvPhone.setText(list.get(position).phone);
        holder.tvContent.setText(list.get(position).content);
        holder.tvTime.setText(list.get(position).createDate);
        // The listener is called unconditionally, so it must be set before rows can be tapped. The
        // position is the one from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "详情");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvPhone;
        private TextView tvContent;
        private TextView tvTime;

        public MyHolder(View itemView) {
            super(itemView);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String data);
    }
}
