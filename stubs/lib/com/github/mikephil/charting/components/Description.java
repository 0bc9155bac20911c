// Stand-in for the com.github.mikephil.charting chart library: the chart's description, which the
// stand-in does not draw.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }

    public void setText(String text) {
    }
}
