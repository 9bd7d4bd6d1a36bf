/*
 * Serves a fixed list of views as pager pages: a page's view is added to the pager when the page
 * is created, removed when it is destroyed, and is itself the page's key. Titles are optional.
 */
package me.lanmezo.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are ready-made views, with optional page titles.
 */
public class ViewAdapter extends PagerAdapter {

    private final List<View> mViews;
    private final List<String> mTitles;

    public ViewAdapter(List<View> views) {
        this(views, null);
    }

    public ViewAdapter(List<View> views, List<String> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view, so identity tells which page a view
        // belongs to.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so a view in the list must not be attached elsewhere
        // when its page is created.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a title list every page has a null title.
        return mTitles == null ? null : mTitles.get(position);
    }
}
