/*
 * Binds each DataListBean to a card that shows its readings as text and a line chart of its
 * shujuInfoList, drawn with AAChartCore. onBindViewHolder fills the text rows through safeText. It
 * then thins the series with sampleIndexes to at most MAX_CHART_POINTS points, converts each value
 * with parseFloatSafe, and hands a chart model built with buildLineSeries to the holder's chart
 * view. The showMaxMinLines flag is fixed at construction. It chooses between one series from each
 * point's value and two series from its zuigao and zuidi. Taps on a card that has chart data go to
 * the listener set through setOnItemClickListener.
 */
package com.dorrivik.zniot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAMarker;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAScrollablePlotArea;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ShujuInfoList;

import java.util.List;

/**
 * 设备图表的adapter
 */
public class ShebeiTubiaoAdapter extends RecyclerView.Adapter<ShebeiTubiaoAdapter.MyHolder> {

    private Context context;
    private List<DataListBean> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Set only in the constructor. It decides both which arrays onBindViewHolder allocates and
     * which series it builds, so those two checks always agree.
     */
    private boolean showMaxMinLines;
    /**
     * Upper bound on plotted points per card. Longer series are thinned by sampleIndexes.
     */
    private static final int MAX_CHART_POINTS = 80;

    public ShebeiTubiaoAdapter(Context context, List<DataListBean> list) {
        this(context, list, false);
    }

    public ShebeiTubiaoAdapter(Context context, List<DataListBean> list, boolean showMaxMinLines) {
        this.context = context;
        this.list = list;
        this.showMaxMinLines = showMaxMinLines;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shebei_tubiao, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        DataListBean bean = list.get(position);
        holder.tvName.setText(bean.name);
        // safeText turns null or the literal text "null" into an empty string, so a missing zuigao
        // with danwei "kg" shows just "kg".
        holder.tvZuigao.setText(safeText(bean.zuigao) + safeText(bean.danwei));
        holder.tvZuidi.setText(safeText(bean.zuidi) + safeText(bean.danwei));
        holder.tvDangqian.setText(safeText(bean.dangqian) + safeText(bean.danwei));
        holder.tvDangqianTitle.setText("当前" + safeText(bean.name));

        holder.tvPingjun.setText(safeText(bean.pinjunzhi) + safeText(bean.danwei));
        holder.tvPingjunTitle.setText("平均" + safeText(bean.name));

        List<ShujuInfoList> chartList = bean.shujuInfoList;
        // A null or empty series hides the chart and has no tap. The text rows above are still
        // filled in.
        if (chartList == null || chartList.isEmpty()) {
            holder.chart.setVisibility(View.GONE);
            // a recycled holder must not keep the earlier item's listener
            holder.itemView.setOnClickListener(null);
        } else {
            holder.chart.setVisibility(View.VISIBLE);
            // With 200 points this yields 80 ascending indexes from 0 to 199. With 50 points it
            // keeps all 50.
            int[] indexList = sampleIndexes(chartList.size(), MAX_CHART_POINTS);
            int dataSize = indexList.length;
            String[] categories = new String[dataSize];
            // Only the arrays for the active mode are created and the other stays null. The loop
            // and the series branch below test the same flag, so a null array is never read.
            Object[] maxData = showMaxMinLines ? new Object[dataSize] : null;
            Object[] minData = showMaxMinLines ? new Object[dataSize] : null;
            Object[] singleData = showMaxMinLines ? null : new Object[dataSize];

            for (int i = 0; i < indexList.length; i++) {
                ShujuInfoList shuju = chartList.get(indexList[i]);
                // There is one x-axis category per sampled point, so categories and each data
                // array have length dataSize and the labels line up with the values.
                categories[i] = shuju.createDate;
                if (showMaxMinLines) {
                    // Missing, empty or unparsable numbers become 0f and are plotted at zero, not
                    // skipped.
                    maxData[i] = parseFloatSafe(shuju.zuigao);
                    minData[i] = parseFloatSafe(shuju.zuidi);
                } else {
                    singleData[i] = parseFloatSafe(shuju.value);
                }
            }

            // The legend appears only in two-series mode, where the series have names. Animation
            // is off, so rebinding a recycled card redraws at once. The plot scrolls sideways with
            // a minimum width of 28 per point and never less than 300: 80 points give 2240 and 5
            // points give 300.
            AAChartModel aaChartModel = new AAChartModel()
                    .chartType("line")
                    .legendEnabled(showMaxMinLines)
                    .yAxisTitle("")
                    .xAxisLabelsEnabled(true)
                    .yAxisLabelsEnabled(true)
                    .axesTextColor("#999999")
                    .dataLabelsEnabled(false)
                    .animationDuration(0)
                    .markerRadius(4)
                    .scrollablePlotArea(new AAScrollablePlotArea()
                            .scrollPositionY(0)
                            .minWidth(Math.max(dataSize * 28, 300)))
                    .borderRadius(1)
                    .categories(categories);
            if (showMaxMinLines) {
                aaChartModel.series(new AASeriesElement[]{
                        buildLineSeries("最高", "#4781EB", maxData),
                        buildLineSeries("最低", "#FF7A45", minData)
                });
            } else {
                aaChartModel.series(new AASeriesElement[]{
                        buildLineSeries("", "#4781EB", singleData)
                });
            }

            holder.chart.aa_drawChartWithChartModel(aaChartModel);
            // The click reports the position captured at bind time, with type "详情". A null
            // listener makes the tap do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClickListener(position, "详情");
                    }
                }
            });
        }

    }

    private AASeriesElement buildLineSeries(String name, String color, Object[] data) {
        return new AASeriesElement()
                .type("line")
                .color(color)
                .name(name)
                .lineWidth(2)
                .fillOpacity(0f)
                .marker(new AAMarker()
                        .symbol("circle")
                        .radius(4)
                        .lineWidth(1))
                .data(data);
    }

    // 数据点过多时均匀抽取最多 maxCount 个下标
    private int[] sampleIndexes(int size, int maxCount) {
        if (size <= maxCount) {
            int[] indexes = new int[size];
            for (int i = 0; i < size; i++) {
                indexes[i] = i;
            }
            return indexes;
        }
        int[] indexes = new int[maxCount];
        for (int i = 0; i < maxCount; i++) {
            // Spreads the indexes evenly so the first is 0 and the last is size - 1; maxCount must
            // be at least 2 here. Example: size 161 with maxCount 80 gives a step of 160/79 ≈
            // 2.03, so i=1 gives 2, i=40 gives round(81.01) = 81, and i=79 gives 160. Because the
            // step is larger than 1, the rounded indexes strictly increase and none repeat.
            indexes[i] = Math.round(i * 1f * (size - 1) / (maxCount - 1));
        }
        return indexes;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        return list == null ? 0 : list.size();
    }


    private String safeText(String text) {
        if (text == null || "null".equals(text)) {
            return "";
        }
        return text;
    }

    /**
     * Returns 0f for null, empty, "null" or any text that Float.parseFloat rejects, so one bad
     * point never stops the chart from drawing.
     */
    private float parseFloatSafe(String value) {
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvZuigao;
        private TextView tvZuidi;
        private TextView tvDangqian;
        private TextView tvPingjun;
        private TextView tvDangqianTitle;
        private TextView tvPingjunTitle;
        private AAChartView chart;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvZuigao = itemView.findViewById(R.id.tvZuigao);
            tvZuidi = itemView.findViewById(R.id.tvZuidi);
            tvDangqian = itemView.findViewById(R.id.tvDangqian);
            tvPingjun = itemView.findViewById(R.id.tvPingjun);
            tvDangqianTitle = itemView.findViewById(R.id.tvDangqianTitle);
            tvPingjunTitle = itemView.findViewById(R.id.tvPingjunTitle);
            chart = itemView.findViewById(R.id.chart);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position, String type);
    }
}
