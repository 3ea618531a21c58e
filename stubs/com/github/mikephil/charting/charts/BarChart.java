// Stands in for MPAndroidChart v3.0.x (com.github.mikephil.charting), which is not served here:
// only the members the app calls. It keeps what it is handed so a run can read it; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

/**
 * A bar chart view. It keeps the data, the axes and the description it is given; the drawing
 * settings (animation, scale, visible range, grid) are accepted and not used.
 */
public class BarChart extends View {

    private BarData mData;
    private XAxis mXAxis = new XAxis();
    private YAxis mAxisRight = new YAxis();
    private Description mDescription = new Description();
    private String mNoDataText;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    /**
     * Does nothing here, unlike MPAndroidChart, which animates the bars in over the given time.
     */
    public void animateY(int durationMillis) {
    }

    public void setScaleMinima(float scaleX, float scaleY) {
    }

    public void setVisibleXRangeMinimum(float minXRange) {
    }

    public void setVisibleYRangeMinimum(float minYRange, YAxis.AxisDependency axis) {
    }

    public void setFitBars(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }
}
