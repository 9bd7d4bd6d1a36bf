/*
 * Adapts Retrofit's asynchronous Callback to HttpListener. Only an HTTP 200 reaches onSuccess; any
 * other status code, or a failure in transport or conversion, goes to onError as an exception.
 */
package com.prilevik.library.http;

import android.support.annotation.NonNull;

import com.prilevik.library.exception.HttpException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class JsonCallback<T> implements Callback<T>, HttpListener<T> {

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        // Only exactly 200 counts as success, so 201 or 204 are reported through onError.
        if (response.code() == 200) {
            onSuccess(response.body());
        } else {
            onError(new HttpException(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        // The same mapping as HttpObserver: see HttpErrors.toException.
        onError(HttpErrors.toException(t));
    }
}
