/*
 * Shows editable thresholds and hands every edit to an optional listener instead of writing it
 * into the list. Holders fill their views from list entries. Each EditText carries a Watcher bound
 * to its holder, which looks up the holder's current row when the text changes and calls the
 * listener with that row, the field tag and the new text. The caller owns the list and must store
 * the reported values itself.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;

import java.util.List;

/**
 * 报警设置的adapter: a row per threshold with its name and the lowest and highest inputs. Each
 * edit reports (position, "最低" or "最高", text).
 */
public class BaojingSetAdapter extends RecyclerView.Adapter<BaojingSetAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    public BaojingSetAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_baojing_set, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // setText on the EditTexts below also runs their watchers, so a bind can itself report the
        // stored values to the listener.
        holder.tvName.setText(list.get(position).name);
        holder.etZuidi.setText(list.get(position).zuidi);
        holder.etZuigao.setText(list.get(position).zuigao);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private EditText etZuidi;
        private EditText etZuigao;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            etZuidi = itemView.findViewById(R.id.etZuidi);
            etZuigao = itemView.findViewById(R.id.etZuigao);
            // One watcher per field for the holder's life; it reports the row the holder shows now.
            etZuidi.addTextChangedListener(new Watcher(this, "最低"));
            etZuigao.addTextChangedListener(new Watcher(this, "最高"));
        }
    }

    /**
     * Tied to a holder rather than a position, because a holder is reused for many rows over its
     * life.
     */
    private class Watcher implements TextWatcher {
        private MyHolder holder;
        private String type;

        Watcher(MyHolder holder, String type) {
            this.holder = holder;
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Read at change time rather than captured at bind, so a recycled holder reports the
            // row it now shows. NO_POSITION, while the holder is detached or the list is being
            // rebuilt, skips the report.
            int position = holder.getAdapterPosition();
            // Unlike the click adapters, this listener may be left unset; edits are then dropped.
            if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                onItemClickListener.OnItemClickListener(position, type, s.toString());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type, String value);
    }
}
