package com.prilevik.library.http;

import com.prilevik.library.basic.BasicApp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the session to every request: headers {@code user-id} and {@code token}, empty when no
 * one is signed in. Requests go out unchanged while there is no {@link BasicApp}.
 */
public class HttpInterceptor implements Interceptor {

    public static final String HEADER_USER_ID = "user-id";
    public static final String HEADER_TOKEN = "token";

    public HttpInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        BasicApp app = BasicApp.getInstance();
        if (app == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header(HEADER_USER_ID, orEmpty(app.getLoginUserId()))
                .header(HEADER_TOKEN, orEmpty(app.getUserToken()))
                .build());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
