// Stand-in for AChartEngine's XYSeries (AChartEngine is not on Maven Central): only what MFTConsumeChat and the bar chart use.
package org.achartengine.model;

import java.util.ArrayList;

/**
 * A list of (x, y) points; the title is not drawn.
 */
public class XYSeries {
    private final ArrayList<double[]> points = new ArrayList<double[]>();

    public XYSeries(String title) {
    }

    public synchronized void add(double x, double y) {
        points.add(new double[] { x, y });
    }

    public synchronized void clear() {
        points.clear();
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }
}
