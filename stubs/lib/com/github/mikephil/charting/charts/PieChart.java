// Stand-in for the com.github.mikephil.charting chart library (a renderer no registry here
// serves): the members Report calls; it draws each entry as a plain slice in proportion to it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private static final int[] COLORS = {Color.rgb(0x1A, 0x52, 0x76), Color.rgb(0xE6, 0x7E, 0x22), Color.rgb(0x1E, 0x84, 0x49)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slices are proportional with or without percent values. */
    public void setUsePercentValues(boolean usePercentValues) {
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** The stand-in draws full slices, without a hole. */
    public void setDrawHoleEnabled(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The stand-in draws at once, unanimated. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float total = 0;
        for (PieEntry entry : data.getDataSet().getEntries()) {
            total += entry.getValue();
        }
        float side = Math.min(getWidth(), getHeight());
        RectF bounds = new RectF((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        float start = -90;
        int i = 0;
        for (PieEntry entry : data.getDataSet().getEntries()) {
            float sweep = 360 * entry.getValue() / total;
            paint.setColor(COLORS[i++ % COLORS.length]);
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
