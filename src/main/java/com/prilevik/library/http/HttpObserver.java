package com.prilevik.library.http;

import android.app.Activity;

import com.prilevik.library.basic.BasicObserver;

import me.lanmezo.widget.LoadLayout;

/**
 * An observer of one request: the value goes to {@link #onSuccess}, a failure is mapped by
 * {@link HttpErrors} and goes to {@link #onError(Exception)}. The loading state is shown as in
 * {@link BasicObserver}.
 */
public abstract class HttpObserver<T> extends BasicObserver<T> implements HttpListener<T> {

    public HttpObserver() {
        super();
    }

    public HttpObserver(Activity activity) {
        super(activity);
    }

    public HttpObserver(Activity activity, String message) {
        super(activity, message);
    }

    public HttpObserver(LoadLayout loadLayout) {
        super(loadLayout);
    }

    /**
     * An observer that ignores the outcome and touches no UI, so it can be used on any thread.
     */
    public static <T> HttpObserver<T> newInstance() {
        return new HttpObserver<T>() {
            @Override
            public void onSuccess(T t) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Exception exception = HttpErrors.toException(e);
        super.onError(e);
        onError(exception);
    }
}
