/*
 * Combines three wheels inflated from layout_date_picker into one date. One listener is shared by
 * the year, month and day wheels; when the year or month wheel moves, the day wheel is rebuilt for
 * that month before the outside listener hears the full date. The year and month setters rebuild
 * the day wheel the same way, so the selected day always exists in the selected month.
 */
package me.lanmezo.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

import me.lanmezo.libs.R;
import me.lanmezo.widget.WheelView;

/**
 * Year, month and day wheels in a row (ids wv_year, wv_month, wv_day); the day wheel follows the
 * length of the chosen month. The listener is told whenever the user scrolls one of the wheels to
 * another item.
 */
public class DatePickerView extends LinearLayout {

    private final YearWheelView yearWheelView;
    private final MonthWheelView monthWheelView;
    private final DayWheelView dayWheelView;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_date_picker, this);
        yearWheelView = findViewById(R.id.wv_year);
        monthWheelView = findViewById(R.id.wv_month);
        dayWheelView = findViewById(R.id.wv_day);
        // Rebuilding before reporting keeps the reported day valid: moving from day 31 to a 30-day
        // month clamps the day to 30 first.
        WheelView.OnItemSelectedListener<Integer> listener = (wheelView, data, position) -> {
            if (wheelView != dayWheelView) {
                updateDays();
            }
            if (onDateSelectedListener != null) {
                onDateSelectedListener.onDateSelected(this, getSelectedYear(), getSelectedMonth(),
                        getSelectedDay(), getSelectedDate());
            }
        };
        yearWheelView.setOnItemSelectedListener(listener);
        monthWheelView.setOnItemSelectedListener(listener);
        dayWheelView.setOnItemSelectedListener(listener);
        // Matches the day wheel to the year and month the inflated wheels start on.
        updateDays();
    }

    public void setYearRange(int start, int end) {
        yearWheelView.setYearRange(start, end);
        updateDays();
    }

    public int getSelectedYear() {
        return yearWheelView.getSelectedYear();
    }

    public void setSelectedYear(int year) {
        yearWheelView.setSelectedYear(year);
        updateDays();
    }

    public int getSelectedMonth() {
        return monthWheelView.getSelectedMonth();
    }

    public void setSelectedMonth(int month) {
        monthWheelView.setSelectedMonth(month);
        updateDays();
    }

    public int getSelectedDay() {
        return dayWheelView.getSelectedDay();
    }

    public void setSelectedDay(int day) {
        // The month does not change, so the day wheel's list stays as it is.
        dayWheelView.setSelectedDay(day);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    private void updateDays() {
        dayWheelView.setYearAndMonth(getSelectedYear(), getSelectedMonth());
    }

    /**
     * The selected day at 00:00, local time.
     */
    private Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, and Calendar months start at 0, hence month minus 1.
        calendar.clear();
        calendar.set(getSelectedYear(), getSelectedMonth() - 1, getSelectedDay());
        return calendar.getTime();
    }

    public interface OnDateSelectedListener {
        /**
         * month is 1 to 12; date is that day at 00:00.
         */
        void onDateSelected(DatePickerView view, int year, int month, int day, Date date);
    }
}
