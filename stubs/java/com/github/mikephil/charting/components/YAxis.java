// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay, not served by any registry): a y axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;

    /** Not kept: the stand-in draws no zero line. */
    public void setDrawZeroLine(boolean enabled) {
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }

    public void setZeroLineWidth(float width) {
        zeroLineWidth = width;
    }
}
