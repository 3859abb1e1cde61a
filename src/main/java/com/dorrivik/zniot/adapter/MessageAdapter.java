/*
 * Binds a list of DataListBean records to item_message rows and shows one of five panels per row,
 * chosen by the record's type and, for types "1" and "2", by its auditstate. onCreateViewHolder
 * inflates the row, and MyHolder looks its views up once. onBindViewHolder hides every panel, then
 * shows and fills the matching one, sets the time and wires the clicks. Taps on tvTonguo, tvBohui
 * and the whole row go to the single OnItemClickListener with the position and a fixed result
 * string, while a tap on tvSContent for type "4" copies the record's title itself.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.utils.ToastUtil;
import com.dorrivik.zniot.utils.UiTool;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyHolder> {
    private Context context;
    /**
     * Stores the caller's list without copying it. Binds and click handlers read it by position,
     * so the caller must notify the adapter after changing it.
     */
    private List<DataListBean> list;
    public MessageAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }
	@Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        return new MyHolder(view);
    }
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
		// Rows are recycled, so all five panels are hidden first; otherwise a panel shown for an
		// earlier record would stay visible. A type or auditstate that matches no case leaves
		// every panel hidden and shows only the time.
		holder.llWeiShenhe.setVisibility(View.GONE);
		holder.llBohui.setVisibility(View.GONE);
		holder.llTongguo.setVisibility(View.GONE);
		holder.llYujing.setVisibility(View.GONE);
		holder.llShuju.setVisibility(View.GONE);
        // A null type, or a null auditstate for types "1" and "2", throws NullPointerException
        // from the string switch.
        switch (list.get(position).type){
			case "1":
				switch (list.get(position).auditstate){
					case "1":
						holder.llWeiShenhe.setVisibility(View.VISIBLE);
						// The two auditstate "1" branches differ only here: type "1" shows
						// llButton and type "2" hides it. Both branches set it, so a recycled row
						// never keeps the other state.
						holder.llButton.setVisibility(View.VISIBLE);
						holder.tvWContent.setText(list.get(position).title);
						holder.tvWName.setText(list.get(position).znickname);
						holder.tvWZhanghao.setText(list.get(position).zphone);
						break;
					case "3":
						holder.llBohui.setVisibility(View.VISIBLE);
						holder.tvBTitle.setText(list.get(position).title);
						holder.tvBContent.setText(list.get(position).znickname+ String.format(context.getString(R.string.申请成为的子账号),list.get(position).shebeiname));
						holder.tvBYuanyin.setText(list.get(position).jujuereason);
						break;
					case "2":
						holder.llTongguo.setVisibility(View.VISIBLE);
						holder.tvTContent.setText(list.get(position).znickname+ String.format(context.getString(R.string.申请成为的子账号),list.get(position).shebeiname));
						break;
				}
				break;
			case "2":
				switch (list.get(position).auditstate){
					case "1":
						holder.llWeiShenhe.setVisibility(View.VISIBLE);
						holder.llButton.setVisibility(View.GONE);
						holder.tvWContent.setText(list.get(position).title);
						holder.tvWName.setText(list.get(position).znickname);
						holder.tvWZhanghao.setText(list.get(position).zphone);
						break;
					case "3":
						holder.llBohui.setVisibility(View.VISIBLE);
						// Type "1" shows the record's title here, but type "2" shows a fixed
						// string resource.
						holder.tvBTitle.setText(R.string.申请已驳回);
						holder.tvBContent.setText(list.get(position).znickname+ String.format(context.getString(R.string.申请成为的子账号),list.get(position).shebeiname));
						holder.tvBYuanyin.setText(list.get(position).jujuereason);
						break;
					case "2":
						holder.llTongguo.setVisibility(View.VISIBLE);
						holder.tvTContent.setText(list.get(position).znickname+ String.format(context.getString(R.string.申请成为的子账号),list.get(position).shebeiname));
						break;
				}
				break;
			case "3":
				holder.llYujing.setVisibility(View.VISIBLE);
				holder.tvYName.setText(list.get(position).shebeiname);
				holder.tvYXinghao.setText(list.get(position).shebeiTypename);
				holder.tvYBianhao.setText(list.get(position).shebeibianhao);
				holder.tvYFangshi.setText(list.get(position).baojingfangshi);
				holder.tvYNeiRong.setText(list.get(position).baijingneirong);

				break;
			case "4":
				holder.llShuju.setVisibility(View.VISIBLE);
				// text ends with a full-width colon and the title is appended after it, so the
				// colored part starts exactly at text.length().
				String text = list.get(position).shebeiname + context.getString(R.string.数据下载地址)+"：";
				// A null title becomes "", so the concatenation below does not print "null" and
				// the span has zero length.
				String url = list.get(position).title==null?"":list.get(position).title;
				SpannableString spannableString = new SpannableString(text + url);
				// Only the title part is colored: for a 12-character text and a 30-character url,
				// the span covers [12, 42). SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
				// edge uncolored.
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0083FF"))
						,text.length(), text.length() + url.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvSContent.setText(spannableString);
				holder.tvSContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title is read again at click time rather than taken from url. A null
						// or empty title does nothing, so an empty string is never copied.
						String result = list.get(position).title;
						if (TextUtils.isEmpty(result)) {
							return;
						}
						UiTool.copyToClipboard(context, result);
						ToastUtil.show(context.getString(R.string.复制成功));
					}
				});
				break;
		}
		holder.tvTime.setText(list.get(position).createDate);
		// Clears the copy handler that a recycled holder may still carry from an earlier type "4"
		// bind.
		if (!"4".equals(list.get(position).type)) {
			holder.tvSContent.setOnClickListener(null);
		}
		// position is captured at bind time. setOnItemClickListener must be called before any tap,
		// because these handlers call the listener without a null check.
		holder.tvTonguo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.OnItemClickListener(position, "通过");
			}
		});
		holder.tvBohui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.OnItemClickListener(position,"驳回");
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.OnItemClickListener(position,"详情");
			}
		});
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return null == list ? 0 : list.size();
    }
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvWTitle;
        private TextView tvWName;
        private TextView tvWZhanghao;
        private TextView tvWContent;
        private TextView tvTonguo;
        private TextView tvBohui;
        private LinearLayout llWeiShenhe;
        private TextView tvBTitle;
        private TextView tvBContent;
        private TextView tvBYuanyin;
        private LinearLayout llBohui;
        private TextView tvTTitle;
        private TextView tvTContent;
        private LinearLayout llTongguo;
        private TextView tvYTitle;
        private TextView tvYName;
        private TextView tvYXinghao;
        private TextView tvYBianhao;
        private TextView tvYFangshi;
        private TextView tvYNeiRong;
        private LinearLayout llYujing;
        private TextView tvTime;
		private LinearLayout llButton;
		private LinearLayout llShuju;
		private TextView tvSContent;
		/**
		 * Looks each view up once per holder, so binds only set text, visibility and listeners.
		 */
		public MyHolder(View view) {
            super(view);
            tvWTitle = view.findViewById(R.id.tvWTitle);
            tvWName = view.findViewById(R.id.tvWName);
            tvWZhanghao = view.findViewById(R.id.tvWZhanghao);
            tvWContent = view.findViewById(R.id.tvWContent);
            tvTonguo = view.findViewById(R.id.tvTonguo);
            tvBohui = view.findViewById(R.id.tvBohui);
            llWeiShenhe = view.findViewById(R.id.llWeiShenhe);
            tvBTitle = view.findViewById(R.id.tvBTitle);
            tvBContent = view.findViewById(R.id.tvBContent);
            tvBYuanyin = view.findViewById(R.id.tvBYuanyin);
            llBohui = view.findViewById(R.id.llBohui);
            tvTTitle = view.findViewById(R.id.tvTTitle);
            tvTContent = view.findViewById(R.id.tvTContent);
            llTongguo = view.findViewById(R.id.llTongguo);
            tvYTitle = view.findViewById(R.id.tvYTitle);
            tvYName = view.findViewById(R.id.tvYName);
            tvYXinghao = view.findViewById(R.id.tvYXinghao);
            tvYBianhao = view.findViewById(R.id.tvYBianhao);
            tvYFangshi = view.findViewById(R.id.tvYFangshi);
            tvYNeiRong = view.findViewById(R.id.tvYNeiRong);
            llYujing = view.findViewById(R.id.llYujing);
            tvTime = view.findViewById(R.id.tvTime);
			llButton = view.findViewById(R.id.llButton);
			llShuju = view.findViewById(R.id.llShuju);
			tvSContent = view.findViewById(R.id.tvSContent);
		}
    }
	private OnItemClickListener onItemClickListener;//声明监听器
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	/**
	 * Receives the bound position and "通过", "驳回" or "详情", depending on which view was tapped.
	 */
	public interface OnItemClickListener {
		void OnItemClickListener(int position,String result);
	}
}
