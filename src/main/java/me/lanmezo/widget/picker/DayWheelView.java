package me.lanmezo.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.lanmezo.widget.WheelView;

/**
 * A wheel of the days of one month; it starts on today.
 */
public class DayWheelView extends WheelView<Integer> {

    public DayWheelView(Context context) {
        this(context, null);
    }

    public DayWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        setYearAndMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        setSelectedDay(today.get(Calendar.DATE));
    }

    /**
     * Shows the days of month (1 to 12) of year; a selected day past the month's end becomes its
     * last day.
     */
    public void setYearAndMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= dayCount; day++) {
            days.add(day);
        }
        // the selected position (day - 1) is kept, clamped to the new last day
        setData(days);
    }

    public int getSelectedDay() {
        return getSelectedItemData();
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - 1);
    }

    @Override
    protected String getItemText(Integer item) {
        return item + "日";
    }
}
