package me.lanmezo.henna;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

/**
 * Turns a successful response body into the request's result. It runs on OkHttp's thread;
 * the body is closed after it returns.
 */
public interface Converter<T> {

    /**
     * @param url  the URL the request was made for
     * @param body the response body
     */
    T convert(HttpUrl url, ResponseBody body) throws IOException;

}
