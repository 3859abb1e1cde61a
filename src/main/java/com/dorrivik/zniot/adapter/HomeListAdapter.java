/*
 * Binds DataListBean rows into item_home_list views, and each row holds a nested RecyclerView of
 * readings. Rows whose type is "1" parse their infos JSON with Gson into a LanyaBean. They show a
 * battery text and a two-column grid built by LanyaDataUtil and HomeSheBeiAdapter. Every other row
 * groups its shujuInfoList by chuanganqi and shows one HomeFenzuAdapter entry per group. Taps on
 * the row, on any nested entry, and on the icon of a type "1" row all reach the one
 * OnItemClickListener, with the outer row position and either "详情" or "删除".
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.LanyaBean;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.utils.LanyaDataUtil;
import com.dorrivik.zniot.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is kept as passed in, not copied, so changes made to it by the caller show up on
     * the next bind.
     */
    public HomeListAdapter(Context context, List<DataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_list, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        holder.tvName.setText(list.get(position).name);
        holder.tvNum.setText(list.get(position).bianhao);
        holder.tvDianliang.setVisibility(View.GONE);
        // type must be non-null, since equals is called on it, and only the exact string "1" takes
        // this branch.
        if (list.get(position).type.equals("1")) {
            holder.tvDianliang.setVisibility(View.VISIBLE);
            holder.imXinhao.setImageResource(R.mipmap.ic_delate);
            // A row without readings shows no battery and no readings, not those of the row this
            // holder showed before.
            holder.tvDianliang.setText("");
            holder.ryShebei.setAdapter(null);
            // An empty infos skips parsing, which leaves the battery text cleared and no nested
            // adapter attached.
            if (!StringUtil.isEmpty(list.get(position).infos)) {
                LanyaBean bean = new Gson().fromJson(list.get(position).infos, LanyaBean.class);
                // Without the soil section the row shows no readings; its click listeners are set
                // after the branch all the same.
                if (bean != null && bean.soil821 != null) {
                    List<ShujuInfoList> readings = LanyaDataUtil.buildSensorList(context, bean);
                    holder.tvDianliang.setText(LanyaDataUtil.getBatteryText(bean.soil821.soilbat));
                    // A new layout manager and adapter are built on every bind, so the nested grid
                    // always holds this row's readings and none from the row the holder showed
                    // before.
                    holder.ryShebei.setLayoutManager(new GridLayoutManager(context, 2));
                    final HomeSheBeiAdapter adapter = new HomeSheBeiAdapter(context, readings);
                    holder.ryShebei.setAdapter(adapter);
                    // Any cell tap is forwarded as a detail tap on the outer row, and the cell's
                    // own index and type are dropped.
                    adapter.setOnItemClickListener(new HomeSheBeiAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClickListener(int index, String type) {
                            onItemClickListener.OnItemClickListener(position, "详情");
                        }
                    });
                }
            }
        } else {
            // Only state "2" selects ic_lixian; a null state or any other value falls through to
            // ic_xinhao.
            if (list.get(position).state != null && list.get(position).state.equals("2")) {
                holder.imXinhao.setImageResource(R.mipmap.ic_lixian);
            } else {
                holder.imXinhao.setImageResource(R.mipmap.ic_xinhao);
            }
            // Group the readings by sensor
            Map<String, List<ShujuInfoList>> groupMap = new HashMap<>();
            // shujuInfoList must be non-null here. Readings with chuanganqi A, B, A give two
            // groups, A holding two items and B holding one. A null chuanganqi is a valid HashMap
            // key and forms its own group.
            for (ShujuInfoList item : list.get(position).shujuInfoList) {
                String key = item.chuanganqi;
                if (!groupMap.containsKey(key)) {
                    groupMap.put(key, new ArrayList<ShujuInfoList>());
                }
                groupMap.get(key).add(item);
            }
            // HashMap keeps no order, so the groups may appear in a different order from the
            // readings' first occurrence.
            List<List<ShujuInfoList>> groups = new ArrayList<>(groupMap.values());
            holder.ryShebei.setLayoutManager(new LinearLayoutManager(context));
            final HomeFenzuAdapter adapter = new HomeFenzuAdapter(context, groups);
            holder.ryShebei.setAdapter(adapter);
            // As in the type "1" branch, a tap on any group reports the outer row position, not
            // the group index.
            adapter.setOnItemClickListener(new HomeFenzuAdapter.OnItemClickListener() {
                @Override
                public void OnItemClickListener(int index, String type) {
                    onItemClickListener.OnItemClickListener(position, "详情");
                }
            });
        }
        // The position reported is the one this row had when it was bound. The listener must
        // already be set, because it is called without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.OnItemClickListener(position, "详情");
            }
        });
        // Only type "1" rows report "删除"; on other rows the icon tap does nothing.
        holder.imXinhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!list.get(position).type.equals("1")) {
                    return;
                }
                onItemClickListener.OnItemClickListener(position, "删除");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private RecyclerView ryShebei;
        private TextView tvName, tvNum, tvDianliang;
        private LinearLayout llSheBeiDetail;
        private ImageView imXinhao;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            imXinhao = itemView.findViewById(R.id.imXinhao);
            tvNum = itemView.findViewById(R.id.tvNum);
            ryShebei = itemView.findViewById(R.id.ryShebei);
            llSheBeiDetail = itemView.findViewById(R.id.llSheBeiDetail);
            tvDianliang = itemView.findViewById(R.id.tvDianliang);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callers tell taps apart by the type string, which this adapter sends as either "详情" or "删除".
     */
    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
