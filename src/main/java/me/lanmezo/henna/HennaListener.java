package me.lanmezo.henna;

/**
 * The result of a request: exactly one of the two methods is called, unless the call is
 * cancelled first.
 */
public interface HennaListener<T> {

    /**
     * The request failed, its status was not 2xx, or the converter threw.
     */
    void onFailure(Call<T> call, Throwable e);

    void onResponse(Call<T> call, Response<T> response);

}
