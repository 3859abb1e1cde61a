/*
 * Binds DataListBean records to item_shebei_baojing rows, each showing createDate, fangshi and
 * neirong in three text views. MyHolder looks the views up once at creation, and getItemCount
 * treats a null list as empty. A row tap passes its position and "详情" to the listener set through
 * setOnItemClickListener.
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

public class SheBeiBaojingAdapter extends RecyclerView.Adapter<SheBeiBaojingAdapter.MyHolder> {
    private Context context;
    /**
     * Held by reference and read by position on every bind, so the caller must notify the adapter
     * after changing it.
     */
    private List<DataListBean> list;
    public SheBeiBaojingAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }
	@Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shebei_baojing, parent, false);
        return new MyHolder(view);
    }
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
		// Each bind overwrites all three texts, so a recycled row shows nothing from its earlier
		// record; a null field shows as empty text.
		holder.tvTime.setText(list.get(position).createDate);
		holder.tvTitle.setText(list.get(position).fangshi);
		holder.tvContnet.setText(list.get(position).neirong);
		// The listener must be set before any row is tapped, because it is called without a null
		// check.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.OnItemClickListener(position,"详情");
			}
		});
    }
    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvContnet;
        private View viLine;
        public MyHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tvTime);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContnet = view.findViewById(R.id.tvContnet);
            viLine = view.findViewById(R.id.viLine);
        }
    }
	private OnItemClickListener onItemClickListener;//声明监听器
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	public interface OnItemClickListener {
		void OnItemClickListener(int position,String result);
	}
}
