// Stands in for MPAndroidChart v3.0.x (com.github.mikephil.charting), which is not served here:
// only the members the app calls. It keeps what it is handed so a run can read it; it draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The bars of one legend label; their colour and value-text style are accepted and not used.
 */
public class BarDataSet {

    private List<BarEntry> mValues;
    private String mLabel;

    public BarDataSet(List<BarEntry> yVals, String label) {
        // Null stays null; MPAndroidChart substitutes an empty list.
        mValues = yVals;
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public void setColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
