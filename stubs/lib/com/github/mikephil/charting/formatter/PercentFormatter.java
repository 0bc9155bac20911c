// Stand-in for the com.github.mikephil.charting chart library: formats values as percentages;
// the stand-in chart draws no value texts.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
