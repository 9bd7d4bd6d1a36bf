// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay, not served by any registry): a plain View that
// keeps the settings it is given and draws each data set as a line, nothing more of the chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private float extraLeftOffset;
    private float extraRightOffset;
    private LineData data;
    private MarkerView marker;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public float getExtraLeftOffset() {
        return extraLeftOffset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public float getExtraRightOffset() {
        return extraRightOffset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    /** Not kept: the stand-in draws a fixed chart that can't be scaled. */
    public void setScaleEnabled(boolean enabled) {
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Not animated: the stand-in draws the whole line at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    /**
     * Each data set's points, scaled between the x axis' and the left axis' minimum and maximum (the
     * x axis reaches the last point when no larger maximum is set), joined by a line in its colour.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float ySpan = Math.max(axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(), 1f);
        linePaint.setStyle(Paint.Style.STROKE);
        for (LineDataSet dataSet : data.getDataSets()) {
            float xMax = xAxis.getAxisMaximum();
            for (Entry entry : dataSet.getEntries()) {
                xMax = Math.max(xMax, entry.getX());
            }
            float xSpan = Math.max(xMax - xAxis.getAxisMinimum(), 1f);
            Path line = new Path();
            for (Entry entry : dataSet.getEntries()) {
                float x = getPaddingLeft() + (entry.getX() - xAxis.getAxisMinimum()) / xSpan * width;
                float y = getPaddingTop() + height - (entry.getY() - axisLeft.getAxisMinimum()) / ySpan * height;
                if (line.isEmpty()) {
                    line.moveTo(x, y);
                }
                line.lineTo(x, y);
            }
            linePaint.setColor(dataSet.getColor());
            linePaint.setStrokeWidth(dataSet.getLineWidth());
            canvas.drawPath(line, linePaint);
        }
    }
}
