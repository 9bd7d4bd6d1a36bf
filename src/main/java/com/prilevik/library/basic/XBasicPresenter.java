package com.prilevik.library.basic;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter base: holds the attached view and every subscription it started, and disposes them
 * all when the view goes away.
 */
public class XBasicPresenter<V extends XBasicView> {

    /** The attached view; null before {@link #onAttach} and after {@link #onDetach}. */
    protected V mView;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    public void onAttach(V view) {
        mView = view;
        if (mDisposables.isDisposed()) {
            mDisposables = new CompositeDisposable();
        }
    }

    /**
     * Disposes every subscription and drops the view. A subscription added afterwards is disposed
     * at once.
     */
    public void onDetach() {
        mDisposables.dispose();
        mView = null;
    }

    /**
     * Subscribes the observer with the work on the io scheduler and the results on the main
     * thread, and keeps the subscription until {@link #onDetach}.
     */
    protected <T> Disposable addDisposable(Observable<T> observable, DisposableObserver<T> observer) {
        Disposable disposable = ioToMain(observable, observer);
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Subscribes the observer with the work on the io scheduler and the results on the main
     * thread; the presenters, fragments and dialogs all subscribe this way.
     */
    public static <T> Disposable ioToMain(Observable<T> observable, DisposableObserver<T> observer) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }

    /**
     * Keeps a subscription that is already running until {@link #onDetach}.
     */
    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * Disposes the subscription and forgets it.
     */
    protected void removeDisposable(Disposable disposable) {
        if (!mDisposables.remove(disposable)) {
            disposable.dispose();
        }
    }
}
