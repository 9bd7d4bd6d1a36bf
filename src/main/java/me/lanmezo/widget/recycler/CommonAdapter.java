package me.lanmezo.widget.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * An adapter whose items all use one layout ({@link #getLayoutId()}) and are filled in by
 * {@link #convert}.
 * <p>
 * After {@link #setLoadView} the list shows a single state row instead of items: the loading
 * layout until data is first given ({@link #setDatas} or {@link #clearDatas}), then the empty
 * layout whenever the data is empty.
 */
public abstract class CommonAdapter<T> extends RecyclerAdapter<T, RecyclerHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = -1;
    private static final int TYPE_EMPTY = -2;

    private Context mContext;
    private int mLoadLayoutId;
    private int mEmptyLayoutId;
    private boolean mLoaded;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void convert(RecyclerHolder holder, T t, int position);

    /**
     * Sets the state rows' layouts, inflated with the given context. No caller reports a failed
     * load to the adapter, so the error layout is never shown.
     */
    public void setLoadView(Context context, @LayoutRes int loadLayoutId, @LayoutRes int emptyLayoutId,
                            @LayoutRes int errorLayoutId) {
        mContext = context;
        mLoadLayoutId = loadLayoutId;
        mEmptyLayoutId = emptyLayoutId;
        notifyDataSetChanged();
    }

    @Override
    public void setDatas(List<T> datas) {
        mLoaded = true;
        super.setDatas(datas);
    }

    @Override
    public void clearDatas() {
        mLoaded = true;
        super.clearDatas();
    }

    private int stateType() {
        if (mContext == null) {
            return TYPE_ITEM;
        }
        if (!mLoaded) {
            return TYPE_LOADING;
        }
        return getDatas().isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return stateType() == TYPE_ITEM ? super.getItemCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return stateType();
    }

    @Override
    public RecyclerHolder onCreateRecyclerHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return RecyclerHolder.create(parent, getLayoutId());
        }
        int layoutId = viewType == TYPE_LOADING ? mLoadLayoutId : mEmptyLayoutId;
        return RecyclerHolder.create(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindRecyclerHolder(RecyclerHolder holder, List<T> mDatas, int position) {
        if (holder.getItemViewType() == TYPE_ITEM) {
            convert(holder, mDatas.get(position), position);
        }
    }
}
