// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.components.Description
// (MPAndroidChart is served by no registry here). The stand-in PieChart draws no description
// text; only its switch is kept.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
