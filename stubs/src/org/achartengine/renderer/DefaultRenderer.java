// Stand-in for AChartEngine's DefaultRenderer (AChartEngine is not on Maven Central): only what MFTConsumeChat and the charts use.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Chart-wide drawing settings and the per-series renderers (for a pie, one per slice). Sizes are
 * in pixels. There is no panning, so setPanEnabled has nothing to switch.
 */
public class DefaultRenderer {
    private final ArrayList<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private int labelsColor = Color.LTGRAY;
    private float labelsTextSize = 15;
    private boolean showLegend = true;
    private float scale = 1;
    private float legendTextSize = 15;
    private float legendSpacingWidth = 10;
    private float legendSpacingHeight = 5;
    private float legendHeight = 0;
    private boolean antialiasing = true;
    private boolean applyBackgroundColor = false;
    private int backgroundColor = Color.BLACK;
    private int axesColor = Color.LTGRAY;

    public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public synchronized void removeAllRenderers() {
        renderers.clear();
    }

    public synchronized int getSeriesRendererCount() {
        return renderers.size();
    }

    public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        this.labelsTextSize = textSize;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setPanEnabled(boolean enabled) {
    }

    /**
     * Share of the available room the pie fills (1 = touches the nearer edge).
     */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setLegendTextSize(float textSize) {
        this.legendTextSize = textSize;
    }

    /**
     * Gap after each legend entry in a row.
     */
    public float getLegendSpacingWidth() {
        return legendSpacingWidth;
    }

    public void setLegendSpacingWidth(float width) {
        this.legendSpacingWidth = width;
    }

    /**
     * Gap between legend rows.
     */
    public float getLegendSpacingHeight() {
        return legendSpacingHeight;
    }

    public void setLegendSpacingHeight(float height) {
        this.legendSpacingHeight = height;
    }

    /**
     * Height kept for the legend at the bottom; 0 makes it as tall as its rows need.
     */
    public float getLegendHeight() {
        return legendHeight;
    }

    public void setLegendHeight(float height) {
        this.legendHeight = height;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }
}
