package me.lanmezo.henna;

/**
 * A request that has been sent.
 */
public final class Call<T> {

    private final okhttp3.Call mRawCall;
    private final Object       mTag;

    Call(okhttp3.Call rawCall, Object tag) {
        mRawCall = rawCall;
        mTag = tag;
    }

    /**
     * Stops the request; no listener is called after this.
     */
    public void cancel() {
        mRawCall.cancel();
    }

    /**
     * The tag given to RequestBuilder.tag, or null.
     */
    public Object tag() {
        return mTag;
    }

}
