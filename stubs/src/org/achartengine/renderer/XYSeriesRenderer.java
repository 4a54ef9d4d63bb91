// Stand-in for AChartEngine's XYSeriesRenderer (AChartEngine is not on Maven Central): only what MFTConsumeChat and the bar chart use.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * How one bar series is drawn, including the value text above each bar.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private boolean displayChartValues = false;
    private float chartValuesTextSize = 10;
    private int chartValuesTextColor = Color.BLACK;

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float textSize) {
        this.chartValuesTextSize = textSize;
    }

    public int getChartValuesTextColor() {
        return chartValuesTextColor;
    }

    public void setChartValuesTextColor(int color) {
        this.chartValuesTextColor = color;
    }
}
