package com.prilevik.library.basic;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Fragment base: its view is inflated from {@link #getLayoutId()} and bound in
 * {@link #onBindView} once created; the subscriptions it started are disposed with the view.
 */
public abstract class XBasicFragment extends Fragment {

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Called from onViewCreated, so getView() is set.
     */
    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBindView(savedInstanceState);
    }

    /**
     * The fragment's view, for code that runs while it exists; throws when there is none.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    /**
     * Whether the host may go back; a fragment returns false when it handled the key itself.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Subscribes the observer with the work on the io scheduler and the results on the main
     * thread, and keeps the subscription until the view is destroyed.
     */
    protected <T> Disposable addDisposable(Observable<T> observable, DisposableObserver<T> observer) {
        Disposable disposable = XBasicPresenter.ioToMain(observable, observer);
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Keeps a subscription that is already running until the view is destroyed.
     */
    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose: a view made again can start new subscriptions
        mDisposables.clear();
        super.onDestroyView();
    }
}
