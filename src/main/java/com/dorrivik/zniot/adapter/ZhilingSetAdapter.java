/*
 * Shows one row per DataListBean. Each row has a switch image driven by state, a check image
 * driven by isdingshi, and, when isdingshi is "1", the llIsOpen block holding starttime, endtime
 * and chongfutime. Each of five tap areas reports the row position and its own type string through
 * the three-argument listener. Taps only report; nothing in the adapter changes a bean.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;

import java.util.List;

/**
 * 设置指令集的adapter
 */
public class ZhilingSetAdapter extends RecyclerView.Adapter<ZhilingSetAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public ZhilingSetAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zhiling_set, parent, false);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.tvName.setText(list.get(position).name);

        // 指令开启状态 1 开启
        if (list.get(position).state.equals("1")) {
            holder.imCheck.setImageResource(R.mipmap.ic_switch_true);
        } else {
            holder.imCheck.setImageResource(R.mipmap.ic_switch_false);
        }

        // 是否定时   1 定时
        if (list.get(position).isdingshi.equals("1")) {
            holder.imDingshi.setImageResource(R.mipmap.ic_check_thumb_true);
            holder.llIsOpen.setVisibility(View.VISIBLE);
        } else {
            holder.imDingshi.setImageResource(R.mipmap.ic_check_thumb_false);
            holder.llIsOpen.setVisibility(View.GONE);
        }
        holder.tvKaiqi.setText(list.get(position).starttime);
        holder.tvGuanbi.setText(list.get(position).endtime);
        holder.tvChongfu.setText(list.get(position).chongfutime);

        // A spacer shows only under the last row. The else branch resets it for recycled holders
        // that once held the last row.
        if (position == list.size() - 1) {
            holder.viBottom.setVisibility(View.VISIBLE);
        } else {
            holder.viBottom.setVisibility(View.GONE);
        }

        // All five listeners call onItemClickListener directly, so it must be set before the list
        // can be tapped. Each reports the position from bind time, a type that names the tapped
        // area, and a msg that is always empty.
        holder.imCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "开启", "");
            }
        });

        holder.llDingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "定时", "");
            }
        });

        holder.llKaiqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "开启时间", "");
            }
        });

        holder.llGuanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "关闭时间", "");
            }
        });

        holder.llChongfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "重复", "");
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the row's views once at inflation. imCheck, llDingshi, llKaiqi, llGuanbi and
     * llChongfu receive taps; the rest only display state.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView imCheck;
        private ImageView imDingshi;
        private LinearLayout llDingshi;
        private TextView tvKaiqi;
        private LinearLayout llKaiqi;
        private TextView tvGuanbi;
        private LinearLayout llGuanbi;
        private TextView tvChongfu;
        private LinearLayout llChongfu;
        private TextView tvName;
        private LinearLayout llIsOpen;
        private View viBottom;

        public MyHolder(View itemView) {
            super(itemView);
            imCheck = itemView.findViewById(R.id.imCheck);
            imDingshi = itemView.findViewById(R.id.imDingshi);
            llDingshi = itemView.findViewById(R.id.llDingshi);
            tvKaiqi = itemView.findViewById(R.id.tvKaiqi);
            llKaiqi = itemView.findViewById(R.id.llKaiqi);
            tvGuanbi = itemView.findViewById(R.id.tvGuanbi);
            llGuanbi = itemView.findViewById(R.id.llGuanbi);
            tvChongfu = itemView.findViewById(R.id.tvChongfu);
            llChongfu = itemView.findViewById(R.id.llChongfu);
            tvName = itemView.findViewById(R.id.tvName);
            llIsOpen = itemView.findViewById(R.id.llIsOpen);
            viBottom = itemView.findViewById(R.id.viBottom);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * In this adapter msg is always an empty string, and type is one of 开启, 定时, 开启时间, 关闭时间 or 重复.
     */
    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type, String msg);
    }
}
