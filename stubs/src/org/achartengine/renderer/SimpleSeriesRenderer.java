// Stand-in for AChartEngine's SimpleSeriesRenderer (AChartEngine is not on Maven Central): only what MFTConsumeChat and the charts use.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * How one series (or one pie slice) is drawn.
 */
public class SimpleSeriesRenderer {
    private int color = Color.BLUE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
