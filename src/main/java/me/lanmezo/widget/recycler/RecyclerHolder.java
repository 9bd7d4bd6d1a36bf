package me.lanmezo.widget.recycler;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A view holder that finds the views of its item by id and keeps them, so each id is looked up
 * once per item view.
 */
public class RecyclerHolder<H extends RecyclerHolder<H>> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    /**
     * A holder of the given item view, typed as the caller needs it.
     */
    @SuppressWarnings("unchecked")
    public static <H extends RecyclerHolder> H create(View itemView) {
        return (H) new RecyclerHolder(itemView);
    }

    /**
     * A holder of the layout inflated for the given parent, not attached to it.
     */
    public static <H extends RecyclerHolder> H create(ViewGroup parent, @LayoutRes int layoutId) {
        return create(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public TextView getTextView(@IdRes int id) {
        return getView(id);
    }

    public ImageView getImageView(@IdRes int id) {
        return getView(id);
    }

    /**
     * Sets the click listener of the whole item.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    /**
     * Sets the click listener of the item's view with the given id.
     */
    public void setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
