// Stands in for MPAndroidChart v3.0.x (com.github.mikephil.charting), which is not served here:
// only the members the app calls. It keeps what it is handed so a run can read it; it draws nothing.
package com.github.mikephil.charting.components;

/**
 * The description text of a chart; switching it off is accepted and not used.
 */
public class Description {

    /**
     * Ignored; MPAndroidChart hides the description.
     */
    public void setEnabled(boolean enabled) {
    }
}
