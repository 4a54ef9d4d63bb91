// Stand-in for AChartEngine's PieChart (AChartEngine is not on Maven Central): only the pie chart MFTConsumeChat shows.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * One slice per category, sized by its value and coloured by the renderer of the same index, with
 * the category's label beside the slice and, if shown, a legend of names below the pie.
 */
public class PieChart extends AbstractChart {
    private final CategorySeries dataset;
    private final DefaultRenderer renderer;

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        int count = dataset.getItemCount();
        int colors = renderer.getSeriesRendererCount();
        if (count == 0 || colors == 0) {
            return;
        }

        // The legend's rows are laid out first, so the pie gets the room above them.
        float legendSize = renderer.getLegendTextSize();
        float spacingWidth = renderer.getLegendSpacingWidth();
        float spacingHeight = renderer.getLegendSpacingHeight();
        float rowHeight = legendSize + spacingHeight;
        paint.setTextSize(legendSize);
        float legendHeight = 0;
        if (renderer.isShowLegend()) {
            legendHeight = renderer.getLegendHeight();
            if (legendHeight <= 0) {
                float lx = x;
                int rows = 1;
                for (int i = 0; i < count; i++) {
                    float entry = legendSize * 1.5f + paint.measureText(dataset.getName(i)) + spacingWidth;
                    if (lx + entry > x + width && lx > x) {
                        rows++;
                        lx = x;
                    }
                    lx += entry;
                }
                legendHeight = rows * rowHeight + spacingHeight;
            }
        }

        double total = 0;
        for (int i = 0; i < count; i++) {
            total += dataset.getValue(i);
        }
        float pieHeight = height - legendHeight;
        float radius = Math.min(width, pieHeight) / 2f * renderer.getScale();
        float cx = x + width / 2f;
        float cy = y + pieHeight / 2f;
        if (total > 0 && radius > 0) {
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float labelSize = renderer.getLabelsTextSize();
            float angle = 0;
            for (int i = 0; i < count; i++) {
                float sweep = (float) (dataset.getValue(i) / total * 360);
                paint.setStyle(Paint.Style.FILL);
                // Colours repeat here through i % colors when there are more slices than series
                // renderers; AChartEngine's PieChart takes the renderer at the slice index itself,
                // so there fewer renderers than slices end in an index error.
                paint.setColor(renderer.getSeriesRendererAt(i % colors).getColor());
                canvas.drawArc(oval, angle, sweep, true, paint);

                double mid = Math.toRadians(angle + sweep / 2);
                float cos = (float) Math.cos(mid);
                float sin = (float) Math.sin(mid);
                float ex = cx + (radius + labelSize) * cos;
                float ey = cy + (radius + labelSize) * sin;
                paint.setColor(renderer.getLabelsColor());
                paint.setStrokeWidth(0);
                canvas.drawLine(cx + radius * cos, cy + radius * sin, ex, ey, paint);
                paint.setTextSize(labelSize);
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(dataset.getLabel(i), ex + (cos >= 0 ? 4 : -4), ey + labelSize / 3, paint);
                angle += sweep;
            }
        }

        if (renderer.isShowLegend()) {
            canvas.save();
            canvas.clipRect(x, y + pieHeight, x + width, y + height);
            paint.setTextSize(legendSize);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            float lx = x;
            float ly = y + pieHeight + spacingHeight;
            for (int i = 0; i < count; i++) {
                String name = dataset.getName(i);
                float entry = legendSize * 1.5f + paint.measureText(name) + spacingWidth;
                if (lx + entry > x + width && lx > x) {
                    lx = x;
                    ly += rowHeight;
                }
                paint.setColor(renderer.getSeriesRendererAt(i % colors).getColor());
                canvas.drawRect(lx, ly, lx + legendSize, ly + legendSize, paint);
                paint.setColor(renderer.getLabelsColor());
                canvas.drawText(name, lx + legendSize * 1.5f, ly + legendSize * 0.85f, paint);
                lx += entry;
            }
            canvas.restore();
        }
    }
}
