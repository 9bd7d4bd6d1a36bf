package me.lanmezo.henna;

/**
 * A successful response, holding what the converter made of its body.
 */
public final class Response<T> {

    private final T mBody;

    Response(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }

}
