package me.lanmezo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import me.lanmezo.widget.recycler.RecyclerAdapter;
import me.lanmezo.widget.recycler.RecyclerHolder;

/**
 * A horizontal list of tabs for a ViewPager. The {@link Adapter} draws the tabs from its pager
 * (the current page's tab as selected) and moves the pager when a tab is tapped; this layout
 * redraws the tabs and scrolls the current one into view whenever the page changes.
 */
public class RecyclerTabLayout extends RecyclerView {

    /**
     * The tabs of a pager: one per page, the current page's tab drawn as selected.
     */
    public abstract static class Adapter extends RecyclerAdapter<Object, RecyclerHolder> {

        private final ViewPager mViewPager;

        public Adapter(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return mViewPager;
        }
    }

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setUpWithAdapter(final Adapter adapter) {
        setAdapter(adapter);
        adapter.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.notifyDataSetChanged();
                smoothScrollToPosition(position);
            }
        });
        scrollToPosition(adapter.getViewPager().getCurrentItem());
    }
}
