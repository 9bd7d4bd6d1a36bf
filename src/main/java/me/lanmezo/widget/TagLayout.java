package me.lanmezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays out the tags of its adapter in rows, left to right, starting a new row when the next tag
 * does not fit. Each tag sits in a {@link TagView}, so child i is the TagView of item i. Tapping a
 * tag toggles its selection; a tag is not selected while the max count is reached. The selected
 * state is passed down to the tag's view (state_selected), and the tag's view also takes the
 * enabled and pressed states of its TagView.
 */
public class TagLayout extends ViewGroup {

    private TagAdapter<?> adapter;
    private final Set<Integer> selectedList = new HashSet<>();
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * At most this many tags can be selected at once; -1 (the default) means no limit.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Replaces every tag with the adapter's views; the selection becomes the adapter's selected
     * list.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.createView(this, i);
            TagView tagView = new TagView(getContext());
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (view.getLayoutParams() instanceof MarginLayoutParams) {
                // the margins the adapter gave its view space the tags
                MarginLayoutParams margins = (MarginLayoutParams) view.getLayoutParams();
                params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            view.setDuplicateParentStateEnabled(true);
            tagView.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            tagView.setOnClickListener(v -> onTagClick(tagView, position));
            addView(tagView, params);
        }
        applySelection(adapter.selectedList);
    }

    /**
     * The positions selected now. It is the layout's own set: a change to it shows once it is
     * passed back through {@link TagAdapter#setSelectedList}.
     */
    public Set<Integer> getSelectedList() {
        return selectedList;
    }

    private void applySelection(Set<Integer> selection) {
        Set<Integer> copy = new HashSet<>(selection);
        selectedList.clear();
        for (int i = 0; i < getChildCount(); i++) {
            boolean checked = copy.contains(i);
            ((TagView) getChildAt(i)).setChecked(checked);
            if (checked) {
                selectedList.add(i);
            }
        }
    }

    private void onTagClick(TagView tagView, int position) {
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selectedList.remove(position);
        } else if (maxSelectCount < 0 || selectedList.size() < maxSelectCount) {
            tagView.setChecked(true);
            selectedList.add(position);
            adapter.onSelected(position, tagView.getTagView());
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView, position, this);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(selectedList);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxLineWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            if (!unbounded && lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + params.leftMargin;
            int top = y + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The frame around one tag's view.
     */
    public static class TagView extends FrameLayout {

        private boolean checked;

        public TagView(Context context) {
            super(context);
        }

        public View getTagView() {
            return getChildAt(0);
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            setSelected(checked);
        }
    }

    /**
     * Supplies the tags: one view per item.
     */
    public abstract static class TagAdapter<T> {

        private final List<T> datas;
        private final Set<Integer> selectedList = new HashSet<>();
        private TagLayout layout;

        public TagAdapter(List<T> datas) {
            this.datas = datas;
        }

        public int getCount() {
            return datas.size();
        }

        public T getItem(int position) {
            return datas.get(position);
        }

        public abstract View getView(TagLayout parent, int position, T t);

        /**
         * Called when a tap selects the tag at position; view is the tag's own view.
         */
        public void onSelected(int position, View view) {
        }

        /**
         * Selects exactly these positions, in the layout this adapter is set on.
         */
        public void setSelectedList(Set<Integer> selectedList) {
            Set<Integer> copy = new HashSet<>(selectedList);
            this.selectedList.clear();
            this.selectedList.addAll(copy);
            if (layout != null) {
                layout.applySelection(copy);
            }
        }

        private View createView(TagLayout parent, int position) {
            return getView(parent, position, getItem(position));
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        /**
         * Called after the tap has changed the selection, so parent's selected list tells whether
         * the tag at position is now selected.
         */
        void onTagClick(View view, int position, TagLayout parent);
    }
}
