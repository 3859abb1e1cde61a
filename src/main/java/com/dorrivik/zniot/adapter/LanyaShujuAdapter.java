/*
 * Shows one row per DataListBean as a reading record. Each row has its createDate as the time and
 * eight values read from the soil821 section of its infos JSON, which Gson parses again on every
 * bind. A divider under each row is hidden for the last one. Taps go to the listener with the row
 * position and "详情".
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.LanyaBean;

import java.util.List;

public class LanyaShujuAdapter extends RecyclerView.Adapter<LanyaShujuAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public LanyaShujuAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lanyashuju, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // There are no empty or null checks here. infos must be JSON holding a soil821 section
        // whose eight fields used below are all non-null, or binding throws.
        LanyaBean lanyaBean = new Gson().fromJson(list.get(position).infos, LanyaBean.class);
        holder.tvTime.setText(list.get(position).createDate);
        // replace removes every comma, so "1,234" is shown as "1234".
        holder.tvWendu.setText(lanyaBean.soil821.soiltem.replace(",", ""));
        holder.tvShidu.setText(lanyaBean.soil821.soilhum.replace(",", ""));
        holder.tvDiandao.setText(lanyaBean.soil821.soilec.replace(",", ""));
        holder.tvPh.setText(lanyaBean.soil821.soilph.replace(",", ""));
        holder.tvDan.setText(lanyaBean.soil821.soiln.replace(",", ""));
        holder.tvLin.setText(lanyaBean.soil821.soilp.replace(",", ""));
        holder.tvJia.setText(lanyaBean.soil821.soilk.replace(",", ""));
        holder.tvFei.setText(lanyaBean.soil821.soilinpp.replace(",", ""));
        // With three rows, positions 0 and 1 keep the divider and position 2 hides it. Both
        // branches set visibility, so recycled holders stay correct. A row that stops being the
        // last one is only updated when it is rebound.
        if (position == list.size() - 1) {
            holder.viBottom.setVisibility(View.GONE);
        } else {
            holder.viBottom.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so it must be set before the first
                // tap.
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

        private TextView tvTime, tvWendu, tvShidu, tvDiandao, tvPh, tvDan, tvLin, tvJia, tvFei;
        private View viBottom;

        public MyHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvWendu = itemView.findViewById(R.id.tvWendu);
            tvShidu = itemView.findViewById(R.id.tvShidu);
            tvDiandao = itemView.findViewById(R.id.tvDiandao);
            tvPh = itemView.findViewById(R.id.tvPh);
            tvDan = itemView.findViewById(R.id.tvDan);
            tvLin = itemView.findViewById(R.id.tvLin);
            tvJia = itemView.findViewById(R.id.tvJia);
            tvFei = itemView.findViewById(R.id.tvFei);
            viBottom = itemView.findViewById(R.id.viBottom);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
