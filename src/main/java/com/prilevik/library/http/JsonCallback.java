package com.prilevik.library.http;

import android.support.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.prilevik.library.basic.BasicApp;
import com.prilevik.library.exception.ClientException;
import com.prilevik.library.exception.HttpException;
import com.prilevik.library.exception.ServerException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns Retrofit callbacks into HttpListener onSuccess/onError calls.
 */
public abstract class JsonCallback<T> implements Callback<T>, HttpListener<T> {

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        // Only status 200 counts as success. Other 2xx codes go to onError, and the body may be
        // null.
        if (response.code() == 200) {
            onSuccess(response.body());
        } else {
            onError(new HttpException(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        if (t instanceof retrofit2.HttpException) {
            retrofit2.HttpException httpException = (retrofit2.HttpException) t;
            onError(new HttpException(httpException.code(), httpException.message()));
        } else if (t instanceof IOException) {
            // Code -1 marks failures that have no HTTP status. Timeouts get their own message.
            if (t instanceof SocketTimeoutException
                    || t instanceof ConnectTimeoutException) {
                onError(new HttpException(-1, "连接超时，请稍后再试"));
            } else {
                onError(new HttpException(-1, "网络请求失败，请稍后再试"));
            }
        } else if (t instanceof JsonParseException) {
            onError(new ClientException("解析出错，工程师正在修复中"));
        } else if (t instanceof ServerException) {
            ServerException serverException = (ServerException) t;
            // Codes 10306 and 10307 also open login before the error is delivered.
            if (serverException.code() == 10306
                    || serverException.code() == 10307) {
                BasicApp.getInstance().toLogin();
            }
            onError(serverException);
        } else if (t instanceof ClientException) {
            onError((ClientException) t);
        } else {
            onError(new ClientException("未知错误"));
        }
    }
}
