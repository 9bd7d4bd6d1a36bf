// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay, not served by any registry): one line: its points
// and look.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet {

    /**
     * Only LINEAR exists in this stub, while MPAndroidChart also offers stepped, cubic Bezier and
     * horizontal Bezier modes.
     */
    public enum Mode {
        LINEAR
    }

    private final List<Entry> entries;
    private int color = Color.BLUE;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private Drawable fillDrawable;
    private float formLineWidth = 1f;
    private float formSize = 8f;
    private Mode mode = Mode.LINEAR;
    private int highLightColor = Color.GRAY;
    private float highlightLineWidth = 0.5f;

    /**
     * The label is dropped here, unlike MPAndroidChart, where the data set keeps it for the legend
     * and getLabel.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Not kept, nor are the circle, fill and value switches: the stand-in draws the line alone. */
    public void setCircleColor(int color) {
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawFilled(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public float getFormLineWidth() {
        return formLineWidth;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }
}
