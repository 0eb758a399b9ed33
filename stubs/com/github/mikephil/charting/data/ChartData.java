// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
// the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T> {
    protected final List<T> dataSets;
    protected boolean drawValues = true;

    @SafeVarargs
    public ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    /** Whether each point's value is written beside it; the stand-in chart writes none. */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public List<T> getDataSets() {
        return dataSets;
    }
}
