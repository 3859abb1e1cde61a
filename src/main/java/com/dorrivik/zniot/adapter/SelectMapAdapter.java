/*
 * Binds DataListBean records to item_selectmap rows that show a title, content and a check mark
 * when isCheck is set. Row taps go to the OnItemClickListener with the position and "详情". The
 * adapter never changes isCheck itself, so the caller updates the list and notifies the adapter.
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

public class SelectMapAdapter extends RecyclerView.Adapter<SelectMapAdapter.MyHolder> {
    private Context context;
    private List<DataListBean> list;
    public SelectMapAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }
	@Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selectmap, parent, false);
        return new MyHolder(view);
    }
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
		// Both branches set visibility, so a recycled row never keeps an earlier row's mark.
		// INVISIBLE rather than GONE keeps the mark's space in the layout.
		if (list.get(position).isCheck){
			holder.imCheck.setVisibility(View.VISIBLE);
		}else {
			holder.imCheck.setVisibility(View.INVISIBLE);
		}
		holder.tvTitle.setText(list.get(position).title);
		holder.tvContent.setText(list.get(position).content);
		// A tap throws NullPointerException if setOnItemClickListener was never called; position
		// is the one captured at bind time.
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
		TextView  tvTitle;
		TextView  tvContent;
		ImageView imCheck;
		public MyHolder(View view) {
			super(view);
			tvTitle = view.findViewById(R.id.tvTitle);
			tvContent = view.findViewById(R.id.tvContent);
			imCheck = view.findViewById(R.id.imCheck);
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
