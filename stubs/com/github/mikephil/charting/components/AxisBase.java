// Stands in for MPAndroidChart v3.0.x (com.github.mikephil.charting), which is not served here:
// only the members the app calls. It keeps what it is handed so a run can read it; it draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * An axis: its label formatter. Granularity and label drawing are accepted and not used.
 */
public abstract class AxisBase {

    private IAxisValueFormatter mAxisValueFormatter;

    public void setValueFormatter(IAxisValueFormatter f) {
        mAxisValueFormatter = f;
    }

    /**
     * Null until set in this stub; MPAndroidChart returns a default formatter instead.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public void setGranularity(float granularity) {
    }

    public void setDrawLabels(boolean enabled) {
    }
}
