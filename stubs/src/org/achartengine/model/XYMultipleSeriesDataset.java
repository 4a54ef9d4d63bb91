// Stand-in for AChartEngine's XYMultipleSeriesDataset (AChartEngine is not on Maven Central): only what MFTConsumeChat and the bar chart use.
package org.achartengine.model;

import java.util.ArrayList;

/**
 * The series a bar chart draws, in order.
 */
public class XYMultipleSeriesDataset {
    private final ArrayList<XYSeries> series = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
