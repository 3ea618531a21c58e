// Stands in for MPAndroidChart v3.0.x (com.github.mikephil.charting), which is not served here:
// only the members the app calls. It keeps what it is handed so a run can read it; it draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data sets of a bar chart, in the order they were added; a value formatter is accepted and
 * not used.
 */
public class BarData {

    private List<BarDataSet> mDataSets;

    public BarData(BarDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public void addDataSet(BarDataSet d) {
        mDataSets.add(d);
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }

    /**
     * Ignored; MPAndroidChart sets it on every data set.
     */
    public void setValueFormatter(IValueFormatter f) {
    }
}
