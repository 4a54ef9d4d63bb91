// Stand-in for AChartEngine's AbstractChart (AChartEngine is not on Maven Central): the drawing hook GraphicalView calls on the bar and pie charts MFTConsumeChat shows.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;

/**
 * A chart that draws its data into a rectangle of a canvas, reading its dataset and renderer
 * afresh on every draw.
 */
public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /**
     * Numbers as drawn on charts: at most two decimals, none for whole numbers.
     */
    protected static String format(double value) {
        return new DecimalFormat("0.##").format(value);
    }
}
