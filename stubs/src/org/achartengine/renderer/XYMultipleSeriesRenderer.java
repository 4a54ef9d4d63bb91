// Stand-in for AChartEngine's XYMultipleSeriesRenderer, with the int setShowGridX MFTConsumeChat calls (AChartEngine is not on Maven Central): only what MFTConsumeChat and the bar chart use.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Axis ranges, axis labels, grid, bar width and margin colour of a bar chart. There is only one Y
 * scale, so setYLabelsColor's scale index is not used.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private double xAxisMin = 0;
    private double xAxisMax = 1;
    private double yAxisMin = 0;
    private double yAxisMax = 1;
    private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    private int xLabels = 5;
    private int yLabels = 5;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private float barWidth = 0;
    private int marginsColor = Color.TRANSPARENT;
    private int showGridX = 0;
    private int gridColor = Color.argb(75, 200, 200, 200);

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    /**
     * Text drawn under the X axis at x, instead of or beside the numeric labels.
     */
    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized void clearXTextLabels() {
        xTextLabels.clear();
    }

    public synchronized Map<Double, String> getXTextLabels() {
        return new TreeMap<Double, String>(xTextLabels);
    }

    /**
     * About how many numeric X labels to draw; 0 draws none.
     */
    public int getXLabels() {
        return xLabels;
    }

    public void setXLabels(int count) {
        this.xLabels = count;
    }

    /**
     * About how many numeric Y labels to draw; 0 draws none.
     */
    public int getYLabels() {
        return yLabels;
    }

    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public Paint.Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setXLabelsAlign(Paint.Align align) {
        this.xLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setXLabelsColor(int color) {
        this.xLabelsColor = color;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public void setYLabelsColor(int scale, int color) {
        this.yLabelsColor = color;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    /**
     * Bar width in pixels; 0 lets the chart choose from the spacing of the points.
     */
    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    /**
     * Width in pixels of the horizontal grid lines drawn at the Y labels; 0 draws no grid.
     */
    public int getShowGridX() {
        return showGridX;
    }

    public void setShowGridX(int lineWidth) {
        this.showGridX = lineWidth;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }
}
