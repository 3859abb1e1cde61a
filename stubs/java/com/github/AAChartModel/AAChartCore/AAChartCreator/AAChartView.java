// Stand-in for AAChartCore's AAChartView (com.github.AAChartModel.AAChartCore.AAChartCreator): a plain
// View that keeps the chart model and draws each series as a polyline with circle markers, the
// category labels below, the lowest and highest value at the left and, if enabled, the series names.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class AAChartView extends View {
    private AAChartModel model;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AAChartView(Context context) {
        this(context, null);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void aa_drawChartWithChartModel(AAChartModel model) {
        this.model = model;
        invalidate();
    }

    private static int color(String value, int fallback) {
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model == null || model.series == null) return;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        int count = 0;
        for (AASeriesElement s : model.series) {
            if (s.data == null) continue;
            count = Math.max(count, s.data.length);
            for (Object o : s.data) {
                if (o instanceof Number) {
                    min = Math.min(min, ((Number) o).floatValue());
                    max = Math.max(max, ((Number) o).floatValue());
                }
            }
        }
        if (count == 0 || min > max) return;
        if (max == min) max = min + 1;
        text.setColor(color(model.axesTextColor, Color.GRAY));
        float th = text.getTextSize(), pad = th / 2;
        float left = model.yAxisLabelsEnabled ? Math.max(text.measureText(fmt(min)), text.measureText(fmt(max))) + pad : pad;
        float top = (model.legendEnabled ? th * 1.5f : 0) + pad;
        float bottom = getHeight() - (model.xAxisLabelsEnabled ? th * 1.5f : 0) - pad;
        float right = getWidth() - pad, step = count > 1 ? (right - left) / (count - 1) : 0;
        if (model.yAxisLabelsEnabled) {
            canvas.drawText(fmt(max), 0, top + th, text);
            canvas.drawText(fmt(min), 0, bottom, text);
        }
        if (model.xAxisLabelsEnabled && model.categories != null) {
            float widest = 0;
            for (String c : model.categories) widest = Math.max(widest, c == null ? 0 : text.measureText(c));
            int every = Math.max(1, (int) Math.ceil(model.categories.length * (widest + pad) / Math.max(1, getWidth())));
            for (int i = 0; i < model.categories.length; i += every) {
                if (model.categories[i] == null) continue;
                float w = text.measureText(model.categories[i]);
                float x = Math.max(0, Math.min(left + i * step - w / 2, getWidth() - w));
                canvas.drawText(model.categories[i], x, getHeight() - pad, text);
            }
        }
        float legendX = left;
        for (AASeriesElement s : model.series) {
            line.setColor(color(s.color, Color.BLUE));
            if (model.legendEnabled && s.name != null) {
                line.setStyle(Paint.Style.FILL);
                canvas.drawCircle(legendX + pad, pad + th / 2, pad, line);
                text.setColor(line.getColor());
                canvas.drawText(s.name, legendX + 3 * pad, pad + th, text);
                legendX += text.measureText(s.name) + 6 * pad;
            }
            if (s.data == null) continue;
            Path path = new Path();
            boolean started = false;
            float radius = s.marker != null && s.marker.radius != null ? s.marker.radius.floatValue()
                    : model.markerRadius != null ? model.markerRadius.floatValue() : 0;
            line.setStyle(Paint.Style.FILL);
            for (int i = 0; i < s.data.length; i++) {
                if (!(s.data[i] instanceof Number)) continue;
                float x = left + i * step;
                float y = bottom - (((Number) s.data[i]).floatValue() - min) / (max - min) * (bottom - top);
                // A null or non-numeric point is joined across by the line here, whereas
                // Highcharts leaves a gap at a null point by default.
                if (started) path.lineTo(x, y); else path.moveTo(x, y);
                started = true;
                if (radius > 0) canvas.drawCircle(x, y, radius, line);
            }
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(s.lineWidth != null ? s.lineWidth.floatValue() : 2);
            canvas.drawPath(path, line);
        }
    }

    private static String fmt(float v) {
        return v == (long) v ? String.valueOf((long) v) : String.format("%.1f", v);
    }
}
