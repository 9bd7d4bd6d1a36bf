package me.lanmezo.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import me.lanmezo.widget.WheelView;

/**
 * Two wheels side by side, sharing the width equally. The wheels do not follow each other; the
 * caller links them if it needs to.
 */
public class OptionsPickerView<T> extends LinearLayout {

    private final WheelView<T> optionsWv1;
    private final WheelView<T> optionsWv2;

    public OptionsPickerView(Context context) {
        this(context, null);
    }

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        optionsWv1 = new WheelView<>(context);
        optionsWv2 = new WheelView<>(context);
        addView(optionsWv1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(optionsWv2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public WheelView<T> getOptionsWv1() {
        return optionsWv1;
    }

    public WheelView<T> getOptionsWv2() {
        return optionsWv2;
    }

    public void setData(List<T> options1, List<T> options2) {
        optionsWv1.setData(options1);
        optionsWv2.setData(options2);
    }
}
