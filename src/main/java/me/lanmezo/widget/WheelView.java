/*
 * Draws a list of items as a column of centered text rows and scrolls it by one pixel offset,
 * scrollOffsetY, where item i is centered at i times the item height. Touch events move the offset
 * directly, and on release a Scroller either flings or snaps it. computeScroll steps the scroller
 * on each frame, and onScrollEnd turns the resting offset back into selectedPosition, reporting it
 * only when userScrolling was set. Setters that change sizes call resetScroll, which cancels any
 * scroll and jumps to the selected item. The item height comes from the font metrics plus the line
 * spacing, so measuring, drawing and snapping each recompute it.
 */
package me.lanmezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items drawn as text; the item in the middle row is the selected one. It is
 * dragged or flung and always comes to rest on an item. The listener is told when a scroll made
 * by the user ends on another item; positions set by code are not reported.
 */
public class WheelView<T> extends View {

    /**
     * Duration in milliseconds of the glide that runs when a release is too slow to fling.
     */
    private static final int SNAP_DURATION = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drives flings, release snaps and smooth programmatic scrolls; computeScroll copies its
     * current Y into the offset.
     */
    private final Scroller scroller;
    /**
     * Release speeds, in pixels per second, at or below this snap to the nearest item instead of
     * flinging.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Obtained on the first touch event and recycled on release or cancel, so it is null between
     * gestures.
     */
    private VelocityTracker velocityTracker;
    /**
     * Y of the previous touch event; each move scrolls by the difference from it.
     */
    private float lastTouchY;
    /**
     * True while the scroller runs a scroll the listener must hear about when it ends.
     */
    private boolean userScrolling;

    /**
     * Always a private copy made by setData, never the caller's list.
     */
    private List<T> datas = new ArrayList<>();
    /**
     * Changes only in setData, setSelectedItemPosition and onScrollEnd, so during a drag or fling
     * it still holds the item from before.
     */
    private int selectedPosition;
    /**
     * Pixels scrolled: item i sits in the middle row at i * item height.
     */
    private int scrollOffsetY;
    /**
     * Item last seen in the middle row while scrolling; the click sound plays when the rounded
     * position moves off it.
     */
    private int soundPosition;

    /**
     * In pixels; setTextSize converts sp.
     */
    private float textSize;
    private float lineSpacing;
    /**
     * Odd so that one row is in the middle; setVisibleItems keeps it odd.
     */
    private int visibleItems = 5;
    private boolean autoFitTextSize;
    private boolean curved;
    private boolean soundEffect;
    private boolean showDivider;
    private float dividerHeight;
    /**
     * The resource ids are only kept for their getters; drawing uses the colors resolved from them
     * when they are set.
     */
    private int selectedItemTextColorRes;
    private int normalItemTextColorRes;
    private int dividerColorRes;
    /**
     * Used until a color resource is set.
     */
    private int selectedTextColor = Color.parseColor("#333333");
    private int normalTextColor = Color.parseColor("#999999");
    private int dividerColor = Color.parseColor("#eeeeee");

    private OnItemSelectedListener<T> onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Defaults are 15sp text, 10dp line spacing and a 1dp divider, converted once with the
        // current display metrics. Center alignment makes the x passed to drawText the middle of
        // the text.
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textSize = toPx(TypedValue.COMPLEX_UNIT_SP, 15);
        lineSpacing = toPx(TypedValue.COMPLEX_UNIT_DIP, 10);
        dividerHeight = toPx(TypedValue.COMPLEX_UNIT_DIP, 1);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<T> datas) {
        this.datas = new ArrayList<>(datas);
        // Keeps the selected position inside the new items: position 7 on three items becomes 2,
        // and with an empty list min gives -1 and max lifts it to 0.
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.datas.size() - 1));
        // Needed because item widths can change the measured size and the offset must match the
        // clamped position.
        resetScroll();
    }

    public T getItemData(int position) {
        return datas.get(position);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * The selected item, or null while there are no items.
     */
    public T getSelectedItemData() {
        return datas.isEmpty() ? null : datas.get(selectedPosition);
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false, 0);
    }

    /**
     * Moves to the item at position (clamped to the items), scrolling there over durationMs when
     * smooth.
     */
    public void setSelectedItemPosition(int position, boolean smooth, int durationMs) {
        // With no items there is no position to clamp to, so the call changes nothing.
        if (datas.isEmpty()) {
            return;
        }
        selectedPosition = Math.max(0, Math.min(position, datas.size() - 1));
        // Stopping the scroller and clearing userScrolling means a user scroll cut short here is
        // not reported, and neither is this move.
        scroller.forceFinished(true);
        userScrolling = false;
        if (smooth) {
            int target = selectedPosition * itemHeight();
            // Scrolls from the current offset, which may be mid-fling, to the target; invalidate
            // starts the computeScroll steps. selectedPosition is already set, so onScrollEnd
            // finds no change.
            scroller.startScroll(0, scrollOffsetY, 0, target - scrollOffsetY, durationMs);
            invalidate();
        } else {
            resetScroll();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Sets the item text size, in sp when isSp, else in px.
     */
    public void setTextSize(float textSize, boolean isSp) {
        this.textSize = isSp ? toPx(TypedValue.COMPLEX_UNIT_SP, textSize) : textSize;
        // The item height depends on the text size, so the selected item's offset has to be
        // recomputed.
        resetScroll();
    }

    /**
     * Sets the space between two items' text, in dp when isDp, else in px.
     */
    public void setLineSpacing(float lineSpacing, boolean isDp) {
        this.lineSpacing = isDp ? toPx(TypedValue.COMPLEX_UNIT_DIP, lineSpacing) : lineSpacing;
        resetScroll();
    }

    /**
     * Sets the thickness of the two lines around the middle row, in dp when isDp, else in px.
     */
    public void setDividerHeight(float dividerHeight, boolean isDp) {
        this.dividerHeight = isDp ? toPx(TypedValue.COMPLEX_UNIT_DIP, dividerHeight) : dividerHeight;
        // Only drawing uses the divider thickness, so no new layout or offset is needed.
        invalidate();
    }

    public boolean isAutoFitTextSize() {
        return autoFitTextSize;
    }

    /**
     * When true, an item's text wider than the wheel is drawn smaller so that it fits.
     */
    public void setAutoFitTextSize(boolean autoFitTextSize) {
        this.autoFitTextSize = autoFitTextSize;
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * The number of rows shown; an even number is raised by one so that a middle row exists.
     */
    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems % 2 == 0 ? visibleItems + 1 : visibleItems;
        // The measured height is the item height times this count, so a new layout is needed.
        requestLayout();
        invalidate();
    }

    public boolean isCurved() {
        return curved;
    }

    /**
     * When true, items shrink towards the top and bottom edges, as on a drum.
     */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public boolean isSoundEffect() {
        return soundEffect;
    }

    /**
     * When true, a click sounds each time another item reaches the middle row.
     */
    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    public int getSelectedItemTextColorRes() {
        return selectedItemTextColorRes;
    }

    public void setSelectedItemTextColorRes(@ColorRes int selectedItemTextColorRes) {
        this.selectedItemTextColorRes = selectedItemTextColorRes;
        selectedTextColor = ContextCompat.getColor(getContext(), selectedItemTextColorRes);
        invalidate();
    }

    public int getNormalItemTextColorRes() {
        return normalItemTextColorRes;
    }

    public void setNormalItemTextColorRes(@ColorRes int normalItemTextColorRes) {
        this.normalItemTextColorRes = normalItemTextColorRes;
        normalTextColor = ContextCompat.getColor(getContext(), normalItemTextColorRes);
        invalidate();
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    public int getDividerColorRes() {
        return dividerColorRes;
    }

    public void setDividerColorRes(@ColorRes int dividerColorRes) {
        this.dividerColorRes = dividerColorRes;
        dividerColor = ContextCompat.getColor(getContext(), dividerColorRes);
        invalidate();
    }

    /**
     * The text shown for an item.
     */
    protected String getItemText(T item) {
        // String.valueOf yields "null" for a null item; subclasses override this to format items,
        // and both measuring and drawing use it.
        return String.valueOf(item);
    }

    private float toPx(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the paint's text size as a side effect. The result is at least 1 so the divisions in
     * scrolling and drawing never divide by zero; ascent -14, descent 4 and spacing 10 give 28.
     */
    private int itemHeight() {
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.max(1, (int) (metrics.descent - metrics.ascent + lineSpacing));
    }

    private int maxOffset() {
        // Offset of the last item; zero for zero or one item, so such wheels cannot scroll.
        return Math.max(0, datas.size() - 1) * itemHeight();
    }

    /**
     * Drops any scroll in progress and puts the selected item in the middle row.
     */
    private void resetScroll() {
        scroller.forceFinished(true);
        userScrolling = false;
        scrollOffsetY = selectedPosition * itemHeight();
        soundPosition = selectedPosition;
        requestLayout();
        invalidate();
    }

    /**
     * Every touch and scroller step passes here, so the offset stays between 0 and maxOffset and
     * the middle row is tracked for the click sound.
     */
    private void setScrollOffset(int offset) {
        scrollOffsetY = Math.max(0, Math.min(offset, maxOffset()));
        // Rounding picks the item whose center is nearest: with item height 60, offset 89 gives
        // 1.48 and item 1, while offset 90 gives 1.5 and item 2.
        int position = Math.round((float) scrollOffsetY / itemHeight());
        if (position != soundPosition) {
            soundPosition = position;
            if (soundEffect) {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
        invalidate();
    }

    /**
     * The offset of the item nearest to offset.
     */
    private int snap(int offset) {
        int itemHeight = itemHeight();
        // With height 60, a fling ending at 1000 gives 16.67, so item 17 at offset 1020, unless
        // fewer items clamp it lower.
        int position = Math.round((float) offset / itemHeight);
        return Math.max(0, Math.min(position, datas.size() - 1)) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float textWidth = 0;
        // The width fits the widest item text at the unscaled text size, plus padding.
        for (T item : datas) {
            textWidth = Math.max(textWidth, paint.measureText(getItemText(item)));
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        // The height shows exactly visibleItems rows.
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float halfHeight = visibleItems * itemHeight / 2f;

        // Besides the visible rows, one extra row is drawn on each side so rows entering or
        // leaving at the edges are not cut off; with 5 visible and middle 10, items 7 to 13 are
        // drawn.
        int middle = Math.round((float) scrollOffsetY / itemHeight);
        int first = Math.max(0, middle - visibleItems / 2 - 1);
        int last = Math.min(datas.size() - 1, middle + visibleItems / 2 + 1);
        for (int i = first; i <= last; i++) {
            // Rows follow the offset: at offset 600 with height 60, item 10 is at the center and
            // item 11 one height below it.
            float itemCenterY = centerY + i * itemHeight - scrollOffsetY;
            float distance = Math.abs(itemCenterY - centerY);
            String text = getItemText(datas.get(i));
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            // Scales the size by the fit ratio: a 300px text in a 200px content width is drawn at
            // two thirds of the size.
            if (autoFitTextSize && textWidth > contentWidth && contentWidth > 0) {
                paint.setTextSize(textSize * contentWidth / textWidth);
            }
            if (curved) {
                // The size is multiplied by the cosine of up to 60 degrees as the distance nears
                // half the visible height, reaching half size at the edge and staying there beyond
                // it.
                double ratio = Math.min(1, distance / halfHeight);
                paint.setTextSize(paint.getTextSize() * (float) Math.cos(ratio * Math.PI / 3));
            }
            // Only the row within half an item of the center takes the selected color, so a row
            // changes color as it crosses that line while scrolling.
            paint.setColor(distance < itemHeight / 2f ? selectedTextColor : normalTextColor);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent puts the baseline
            // where the glyphs are vertically centered on the row.
            canvas.drawText(text, centerX, itemCenterY - (metrics.ascent + metrics.descent) / 2, paint);
        }

        if (showDivider) {
            paint.setColor(dividerColor);
            // The lines sit on the middle row's top and bottom edges, each centered on its edge
            // and dividerHeight thick.
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawRect(getPaddingLeft(), top - dividerHeight / 2, getWidth() - getPaddingRight(),
                    top + dividerHeight / 2, paint);
            canvas.drawRect(getPaddingLeft(), bottom - dividerHeight / 2, getWidth() - getPaddingRight(),
                    bottom + dividerHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items or when disabled, the event goes to View's default handling and no
        // scrolling state is touched.
        if (!isEnabled() || datas.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling or snap where it is; clearing userScrolling means
                // the interrupted scroll is not reported, and the gesture reports at its own end
                // instead.
                scroller.forceFinished(true);
                userScrolling = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // the wheel keeps its drag from a scrolling parent
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down (y growing) lowers the offset, so the items follow the finger.
                setScrollOffset(scrollOffsetY - Math.round(event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, capped at the maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because a downward finger speed must lower the
                    // offset; the fling is bounded to the item range, and its end is then moved to
                    // the nearest item so it rests on one.
                    scroller.fling(0, scrollOffsetY, 0, -velocity, 0, 0, 0, maxOffset());
                    scroller.setFinalY(snap(scroller.getFinalY()));
                } else {
                    // A slow release glides to the nearest item over SNAP_DURATION; when already
                    // on an item the distance is zero.
                    scroller.startScroll(0, scrollOffsetY, 0, snap(scrollOffsetY) - scrollOffsetY, SNAP_DURATION);
                }
                // Marks this scroll so that computeScroll reports its end to the listener.
                userScrolling = true;
                velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; while the scroller moves, each step sets the offset and
        // setScrollOffset invalidates, which brings the next step. On the last step the scroller
        // reports finished and the end is handled.
        if (scroller.computeScrollOffset()) {
            setScrollOffset(scroller.getCurrY());
            if (scroller.isFinished()) {
                onScrollEnd();
            }
        } else if (userScrolling) {
            onScrollEnd();
        }
    }

    private void onScrollEnd() {
        // Read before clearing so that each scroll is reported at most once, even if its end is
        // reached twice.
        boolean notify = userScrolling;
        userScrolling = false;
        if (datas.isEmpty()) {
            return;
        }
        // selectedPosition follows the resting offset even when nothing is reported.
        int position = Math.round((float) scrollOffsetY / itemHeight());
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        // A drag that leaves item 3 and snaps back to item 3 reports nothing.
        if (notify && changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, datas.get(position), position);
        }
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }
}
