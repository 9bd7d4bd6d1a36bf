package com.prilevik.library.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.prilevik.library.basic.BasicApp;
import com.prilevik.library.exception.ClientException;
import com.prilevik.library.exception.HttpException;
import com.prilevik.library.exception.ServerException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Maps whatever a request failed with to the exception its listener receives, with a message
 * that can be shown to the user. Shared by {@link JsonCallback} and {@link HttpObserver}.
 */
public final class HttpErrors {

    /** Server codes meaning the session is no longer valid. */
    public static final int TOKEN_INVALID = 10306;
    public static final int TOKEN_EXPIRED = 10307;

    private HttpErrors() {
    }

    /**
     * The mapping:
     * <ul>
     * <li>a Retrofit HttpException becomes the library's HttpException with the same status;</li>
     * <li>a timeout becomes HttpException(-1, "连接超时，请稍后再试"), any other IOException
     * HttpException(-1, "网络请求失败，请稍后再试");</li>
     * <li>a JsonParseException becomes ClientException("解析出错，工程师正在修复中");</li>
     * <li>a ServerException, ClientException or the library's HttpException passes through; for
     * ServerException codes 10306 and 10307 login is opened (on the main thread) first;</li>
     * <li>anything else becomes ClientException("未知错误").</li>
     * </ul>
     */
    public static Exception toException(Throwable t) {
        if (t instanceof retrofit2.HttpException) {
            retrofit2.HttpException httpException = (retrofit2.HttpException) t;
            return new HttpException(httpException.code(), httpException.message());
        } else if (t instanceof IOException) {
            // Code -1 marks failures that have no HTTP status. Timeouts get their own message.
            if (t instanceof SocketTimeoutException
                    || t instanceof ConnectTimeoutException) {
                return new HttpException(-1, "连接超时，请稍后再试");
            } else {
                return new HttpException(-1, "网络请求失败，请稍后再试");
            }
        } else if (t instanceof JsonParseException) {
            return new ClientException("解析出错，工程师正在修复中");
        } else if (t instanceof ServerException) {
            ServerException serverException = (ServerException) t;
            // Codes 10306 and 10307 also open login before the error is delivered.
            if (serverException.code() == TOKEN_INVALID
                    || serverException.code() == TOKEN_EXPIRED) {
                toLogin();
            }
            return serverException;
        } else if (t instanceof ClientException) {
            return (ClientException) t;
        } else if (t instanceof HttpException) {
            return (HttpException) t;
        } else {
            return new ClientException("未知错误");
        }
    }

    private static void toLogin() {
        BasicApp app = BasicApp.getInstance();
        if (app == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            app.toLogin();
        } else {
            new Handler(Looper.getMainLooper()).post(app::toLogin);
        }
    }
}
