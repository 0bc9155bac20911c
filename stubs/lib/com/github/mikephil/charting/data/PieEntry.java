// Stand-in for the com.github.mikephil.charting chart library: one slice's value; its data is not kept.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;

    public PieEntry(float value, Object data) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
