/*
 * Shows the months 1 to 12 in a wheel, each labelled by getItemText as its number followed by 月. A
 * month and its data index differ by one, so setSelectedMonth(m) selects position m - 1.
 */
package me.lanmezo.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.lanmezo.widget.WheelView;

/**
 * A wheel of the months 1 to 12; it starts on the current month.
 */
public class MonthWheelView extends WheelView<Integer> {

    public MonthWheelView(Context context) {
        this(context, null);
    }

    public MonthWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }
        setData(months);
        // Calendar.MONTH counts from 0, so adding 1 gives this wheel's 1-based month: March reads
        // 2, becomes 3, and is selected at position 2.
        setSelectedMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * The selected month, 1 to 12.
     */
    public int getSelectedMonth() {
        return getSelectedItemData();
    }

    public void setSelectedMonth(int month) {
        setSelectedItemPosition(month - 1);
    }

    @Override
    protected String getItemText(Integer item) {
        return item + "月";
    }
}
