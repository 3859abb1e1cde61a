/*
 * Binds ShujuInfoList records to item_shebei_shuju cells, each showing one text in tvValue plus
 * the viLeft and viBottom views. A record with a non-empty id shows its value, followed by danwei
 * unless danwei is "无". The index fixed at construction decides viLeft for every cell, while
 * viBottom depends on the position. Taps report the position and "详情" to the listener.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.utils.StringUtil;

import java.util.List;

public class SheBeiShujuAdapter extends RecyclerView.Adapter<SheBeiShujuAdapter.MyHolder> {
    private Context context;
    private List<ShujuInfoList> list;
    /**
     * Set once in the constructor: 0 hides viLeft on every row, and any other value shows it.
     */
    private int index;
    public SheBeiShujuAdapter(Context context, List<ShujuInfoList> list, int index) {
        this.context = context;
        this.list = list;
        this.index = index;
    }
	@Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shebei_shuju, parent, false);
        return new MyHolder(view);
    }
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
		if (StringUtil.isEmpty(list.get(position).id)){//如果id为空，显示具体时间
			holder.tvValue.setText(list.get(position).createDate);
		}else {
			if (StringUtil.isEmpty(list.get(position).value)){
				holder.tvValue.setText("");
			}else {
				// Reached only when id and value are non-empty; a null danwei throws
				// NullPointerException here. For example, value "12" with danwei "kg" shows
				// "12kg", and with danwei "无" it shows just "12".
				if (list.get(position).danwei.equals("无")) {
					holder.tvValue.setText(list.get(position).value);
				} else {
					holder.tvValue.setText(list.get(position).value + list.get(position).danwei);
				}
			}
		}
		// Compares against the list size at bind time: with five items, only position 4 hides
		// viBottom. Both branches run, so recycled rows are reset.
		if (position == list.size()-1){//最后一个item不显示下划线
			holder.viBottom.setVisibility(View.GONE);
		}else {
			holder.viBottom.setVisibility(View.VISIBLE);
		}
		if (index == 0){
			holder.viLeft.setVisibility(View.GONE);
		}else {
			holder.viLeft.setVisibility(View.VISIBLE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set before any tap because it is not null-checked; position
				// is the value captured when the row was bound.
				onItemClickListener.OnItemClickListener(position,"详情");
			}
		});
    }
    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }
	public class MyHolder extends RecyclerView.ViewHolder {
		TextView tvValue;
		View     viLeft;
		View     viBottom;

		public MyHolder(View view) {
			super(view);
			tvValue = view.findViewById(R.id.tvValue);
			viLeft = view.findViewById(R.id.viLeft);
			viBottom = view.findViewById(R.id.viBottom);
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
