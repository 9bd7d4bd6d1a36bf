package me.lanmezo.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of data that it owns: {@link #setDatas} copies the given list into an
 * ArrayList, which {@link #getDatas} returns for the caller to read or change (followed by
 * {@link #notifyDataSetChanged()}). Subclasses make and bind the holders.
 */
public abstract class RecyclerAdapter<T, H extends RecyclerHolder> extends RecyclerView.Adapter<H> {

    private List<T> mDatas = new ArrayList<>();

    public abstract H onCreateRecyclerHolder(ViewGroup parent, int viewType);

    public abstract void onBindRecyclerHolder(H holder, List<T> mDatas, int position);

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateRecyclerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        onBindRecyclerHolder(holder, mDatas, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the data with a copy of the given list (null means none) and redraws the list. The
     * adapter's own list may be passed back in, for example after sorting it.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
