// Stand-in for AChartEngine's CategorySeries, in the three-argument add form MFTConsumeChat calls (AChartEngine is not on Maven Central): only what MFTConsumeChat and the pie chart use.
package org.achartengine.model;

import java.util.ArrayList;

/**
 * The slices of a pie chart: each has the text drawn at the slice, its value (the slice size) and
 * the name shown in the legend. The series title is not drawn.
 */
public class CategorySeries {
    private final ArrayList<String> labels = new ArrayList<String>();
    private final ArrayList<Double> values = new ArrayList<Double>();
    private final ArrayList<String> names = new ArrayList<String>();

    public CategorySeries(String title) {
    }

    public synchronized void add(String label, double value, String name) {
        labels.add(label);
        values.add(value);
        names.add(name);
    }

    public synchronized void clear() {
        labels.clear();
        values.clear();
        names.clear();
    }

    public synchronized int getItemCount() {
        return values.size();
    }

    public synchronized String getLabel(int index) {
        return labels.get(index);
    }

    public synchronized double getValue(int index) {
        return values.get(index);
    }

    public synchronized String getName(int index) {
        return names.get(index);
    }
}
