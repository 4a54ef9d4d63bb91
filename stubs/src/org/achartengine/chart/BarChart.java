// Stand-in for AChartEngine's BarChart (AChartEngine is not on Maven Central): only the bar chart MFTConsumeChat shows.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.Map;

/**
 * Vertical bars from 0 (or the Y axis minimum) to each point's y, centred on its x, with the axes,
 * the axis labels, the horizontal grid and the value above each bar.
 */
public class BarChart extends AbstractChart {

    /**
     * DEFAULT puts the series' bars side by side; STACKED draws them on the same spot, later
     * series over earlier ones.
     */
    public enum Type {
        DEFAULT, STACKED
    }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type;
    }

    /**
     * This stub draws no chart title, axis titles or legend. The library's XY charts draw these
     * from the renderer's settings.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(renderer.isAntialiasing());
        double xMin = renderer.getXAxisMin();
        double xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin();
        double yMax = renderer.getYAxisMax();
        if (xMax <= xMin || yMax <= yMin) {
            return;
        }
        float labelSize = renderer.getLabelsTextSize();
        paint.setTextSize(labelSize);
        ArrayList<Double> yTicks = ticks(yMin, yMax, renderer.getYLabels());
        float yLabelWidth = 0;
        for (double v : yTicks) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(format(v)));
        }
        int seriesCount = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        float valueSize = 0;
        for (int s = 0; s < seriesCount; s++) {
            SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s);
            if (sr instanceof XYSeriesRenderer && ((XYSeriesRenderer) sr).isDisplayChartValues()) {
                valueSize = Math.max(valueSize, ((XYSeriesRenderer) sr).getChartValuesTextSize());
            }
        }

        int left = x + (int) (yLabelWidth + labelSize);
        int top = y + (int) (Math.max(valueSize, labelSize) * 1.5f);
        int right = x + width - (int) labelSize;
        int bottom = y + height - (int) (labelSize * 2);
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, top, paint);
        canvas.drawRect(x, bottom, x + width, y + height, paint);
        canvas.drawRect(x, top, left, bottom, paint);
        canvas.drawRect(right, top, x + width, bottom, paint);

        double xScale = (right - left) / (xMax - xMin);
        double yScale = (bottom - top) / (yMax - yMin);

        // Y labels with their grid lines.
        Paint.Align yAlign = renderer.getYLabelsAlign();
        float yLabelX = yAlign == Paint.Align.RIGHT ? left - labelSize / 2
                : yAlign == Paint.Align.LEFT ? x : x + (left - labelSize / 2 - x) / 2f;
        for (double v : yTicks) {
            float py = (float) (bottom - (v - yMin) * yScale);
            if (renderer.getShowGridX() > 0) {
                paint.setColor(renderer.getGridColor());
                paint.setStrokeWidth(renderer.getShowGridX());
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            paint.setTextAlign(yAlign);
            canvas.drawText(format(v), yLabelX, py + labelSize / 3, paint);
        }

        // X labels: the numeric ones, then the text ones.
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(renderer.getXLabelsAlign());
        float xLabelY = bottom + labelSize * 1.5f;
        for (double v : ticks(xMin, xMax, renderer.getXLabels())) {
            canvas.drawText(format(v), (float) (left + (v - xMin) * xScale), xLabelY, paint);
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double v = label.getKey();
            if (v >= xMin && v <= xMax) {
                canvas.drawText(label.getValue(), (float) (left + (v - xMin) * xScale), xLabelY, paint);
            }
        }

        // Axes.
        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(0);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // Bars and their values.
        canvas.save();
        canvas.clipRect(left, y, right, bottom);
        float baseY = (float) (bottom - (Math.min(Math.max(0, yMin), yMax) - yMin) * yScale);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s);
            float barWidth = renderer.getBarWidth();
            if (barWidth <= 0) {
                barWidth = (float) (xScale / 2 / (type == Type.STACKED ? 1 : seriesCount));
            }
            float offset = type == Type.STACKED ? 0 : (s - (seriesCount - 1) / 2f) * barWidth;
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = (float) (left + (series.getX(i) - xMin) * xScale) + offset;
                float py = (float) (bottom - (series.getY(i) - yMin) * yScale);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(sr.getColor());
                canvas.drawRect(px - barWidth / 2, Math.min(py, baseY), px + barWidth / 2, Math.max(py, baseY), paint);
                if (sr instanceof XYSeriesRenderer && ((XYSeriesRenderer) sr).isDisplayChartValues()) {
                    XYSeriesRenderer xsr = (XYSeriesRenderer) sr;
                    paint.setColor(xsr.getChartValuesTextColor());
                    paint.setTextSize(xsr.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(series.getY(i)), px, Math.min(py, baseY) - xsr.getChartValuesTextSize() / 3, paint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * About count round values (steps of 1, 2 or 5 times a power of ten) from min to max.
     */
    private static ArrayList<Double> ticks(double min, double max, int count) {
        ArrayList<Double> ticks = new ArrayList<Double>();
        if (count <= 0) {
            return ticks;
        }
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step / 1e6; v += step) {
            ticks.add(v);
        }
        return ticks;
    }
}
