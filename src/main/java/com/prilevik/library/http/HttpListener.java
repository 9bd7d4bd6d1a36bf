package com.prilevik.library.http;

/**
 * The outcome of one request: the parsed body, or the error already mapped to a
 * ClientException, HttpException or ServerException whose message can be shown.
 */
public interface HttpListener<T> {

    void onSuccess(T t);

    void onError(Exception e);
}
