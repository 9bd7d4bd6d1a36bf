package me.lanmezo.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.lanmezo.widget.WheelView;

/**
 * A wheel of years, from 1900 to 2100 until a range is set; it starts on the current year.
 */
public class YearWheelView extends WheelView<Integer> {

    private int startYear;

    public YearWheelView(Context context) {
        this(context, null);
    }

    public YearWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setYearRange(1900, 2100);
        setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Shows the years start to end, both included, keeping the selected year if it is in range.
     */
    public void setYearRange(int start, int end) {
        Integer selected = getSelectedItemData();
        List<Integer> years = new ArrayList<>();
        for (int year = start; year <= end; year++) {
            years.add(year);
        }
        startYear = start;
        setData(years);
        if (selected != null) {
            setSelectedYear(selected);
        }
    }

    public int getSelectedYear() {
        return getSelectedItemData();
    }

    public void setSelectedYear(int year) {
        setSelectedItemPosition(year - startYear);
    }

    @Override
    protected String getItemText(Integer item) {
        return item + "年";
    }
}
