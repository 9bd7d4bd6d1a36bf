package me.lanmezo.henna;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * Requests and downloads over an OkHttpClient, with Retrofit-like Call, Response and listener
 * names. Build it with new Henna.Builder().client(client).builder().
 */
public final class Henna {

    private final OkHttpClient mClient;

    private Henna(Builder builder) {
        mClient = builder.mClient;
    }

    /**
     * Starts a GET request. Without a converter the listener gets the body itself, read into
     * memory.
     */
    public RequestBuilder<ResponseBody> get(String url) {
        return new RequestBuilder<>(this, url, (requestUrl, body) -> ResponseBody.create(body.contentType(), body.bytes()));
    }

    /**
     * Cancels every queued or running request that was given this tag. A cancelled request calls
     * none of its listeners afterwards.
     */
    public void cancelTag(Object tag) {
        for (okhttp3.Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (okhttp3.Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    OkHttpClient client() {
        return mClient;
    }

    public static final class Builder {

        private OkHttpClient mClient;

        public Builder client(OkHttpClient client) {
            mClient = client;
            return this;
        }

        public Henna builder() {
            return new Henna(this);
        }
    }

}
