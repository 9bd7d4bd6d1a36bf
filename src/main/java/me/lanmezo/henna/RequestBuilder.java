package me.lanmezo.henna;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * One request, set up step by step and started with enqueue. T is what the converter makes of
 * the response body.
 */
public final class RequestBuilder<T> {

    private final Henna            mHenna;
    private final String           mUrl;
    private final Converter<T>     mConverter;
    private       boolean          mUiThread = true;
    private       Object           mTag;
    private       DownloadListener mDownloadListener;

    RequestBuilder(Henna henna, String url, Converter<T> converter) {
        mHenna = henna;
        mUrl = url;
        mConverter = converter;
    }

    /**
     * true (the default): the listeners are called on the main thread. false: they are called on
     * OkHttp's thread, where the response is read.
     */
    public RequestBuilder<T> uiThread(boolean uiThread) {
        mUiThread = uiThread;
        return this;
    }

    /**
     * The tag that Henna.cancelTag looks for.
     */
    public RequestBuilder<T> tag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * Returns a builder with the same settings whose result is what converter makes of the body.
     */
    public <R> RequestBuilder<R> converter(Converter<R> converter) {
        RequestBuilder<R> builder = new RequestBuilder<>(mHenna, mUrl, converter);
        builder.mUiThread = mUiThread;
        builder.mTag = mTag;
        builder.mDownloadListener = mDownloadListener;
        return builder;
    }

    /**
     * The listener is told the percentage of the body read so far, each time it changes.
     */
    public RequestBuilder<T> download(DownloadListener listener) {
        mDownloadListener = listener;
        return this;
    }

    /**
     * Sends the request. A response whose status is not 2xx, and any error while converting the
     * body, goes to onFailure. After the call is cancelled no listener is called.
     */
    public void enqueue(HennaListener<T> listener) {
        Request request = new Request.Builder()
                .url(mUrl)
                .tag(mTag)
                .build();
        okhttp3.Call rawCall = mHenna.client().newCall(request);
        Call<T> call = new Call<>(rawCall, mTag);
        rawCall.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                deliver(rawCall, () -> listener.onFailure(call, e));
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) {
                T result;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    ResponseBody source = body;
                    if (mDownloadListener != null) {
                        source = new ProgressResponseBody(body, progress -> deliver(rawCall, () -> mDownloadListener.onProgress(progress)));
                    }
                    result = mConverter.convert(request.url(), source);
                } catch (IOException | RuntimeException e) {
                    deliver(rawCall, () -> listener.onFailure(call, e));
                    return;
                }
                deliver(rawCall, () -> listener.onResponse(call, new Response<>(result)));
            }
        });
    }

    private void deliver(okhttp3.Call rawCall, Runnable callback) {
        Runnable unlessCanceled = () -> {
            if (!rawCall.isCanceled()) {
                callback.run();
            }
        };
        if (mUiThread) {
            new Handler(Looper.getMainLooper()).post(unlessCanceled);
        } else {
            unlessCanceled.run();
        }
    }

}
