/*
 * Shows each ShujuInfoList reading as a cell with an icon loaded from its icon field, its value,
 * its danwei in the unit view and its name. The list is held as passed in. Each tap reports the
 * cell position with "详情" to the listener set through setOnItemClickListener.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ShujuInfoList;

import java.util.List;

/**
 * Grid cell for one ShujuInfoList reading, used by both HomeListAdapter and HomeFenzuAdapter.
 */
public class HomeSheBeiAdapter extends RecyclerView.Adapter<HomeSheBeiAdapter.MyHolder> {

    private Context context;
    private List<ShujuInfoList> list;

    private OnItemClickListener onItemClickListener;

    public HomeSheBeiAdapter(Context context, List<ShujuInfoList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_shebei, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Glide shows ic_default while loading and when the load fails, skips the fade-in, and
        // caches both the source and the resized image on disk. Loading into the same ImageView
        // replaces any earlier request, so a recycled cell does not end up with the previous
        // reading's icon.
        Glide.with(context)
                .load(list.get(position).icon)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .error(R.mipmap.ic_default).placeholder(R.mipmap.ic_default))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imIcon);

        // Text is set on every bind, so a recycled cell shows only this reading's value, unit and
        // name.
        holder.tvValue.setText(list.get(position).value);

        holder.tvUnit.setText(list.get(position).danwei);
        holder.tvType.setText(list.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so it must be set before the first
                // tap. HomeListAdapter sets it right after attaching this adapter.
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

        private ImageView imIcon;
        private TextView tvValue, tvUnit, tvType;

        public MyHolder(View itemView) {
            super(itemView);
            imIcon = itemView.findViewById(R.id.imIcon);
            tvValue = itemView.findViewById(R.id.tvValue);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            tvType = itemView.findViewById(R.id.tvType);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }

}
