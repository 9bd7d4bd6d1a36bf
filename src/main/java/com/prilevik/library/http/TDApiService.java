/*
 * Declares the Retrofit endpoints served under BASEURL, returned as RxJava Observables. The base
 * URL follows the same server property as HttpUtils.
 */
package com.prilevik.library.http;

import com.prilevik.reciteword.bean.ADBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TDApiService {

    /**
     * Read once, when the interface is initialized.
     */
    String BASEURL = System.getProperty("reciteword.server") == null
            ? "http://api.eduservice.example/common/" : System.getProperty("reciteword.server") + "/common/";

    /**
     * The four arguments are sent as form fields; the version argument is sent as app_id.
     */
    @FormUrlEncoded
    @POST("index.php?s=ad/get_cover&sign=SIGN_PLACEHOLDER")
    Observable<ADBean> getAd(@Field("app_id") int version,
                             @Field("city_id") String cityId,
                             @Field("os") String os,
                             @Field("agent") String agent);

}
