/*
 * Loads the splash ad from the network and stores it as JSON under the adBean key.
 */
package com.prilevik.reciteword.view.splash

import android.os.Build
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.ADBean
import com.prilevik.reciteword.service.Services
import me.lanmezo.libs.util.GsonUtils

class SplashPresenter : SplashContract.Presenter() {

    override fun getAD() {
        addDisposable(Services.TDApi.getAd(10, "0", "android", Build.MODEL), object : HttpObserver<ADBean>(){
            override fun onSuccess(t: ADBean) {
                // Only show the ad right away when none has been cached yet
                val adBean = Services.SP.getString("adBean")
                if (adBean == null || adBean.isEmpty()){
                    mView?.apply { showAD(t) }
                }
                // Saved after the check, so the check sees the previously cached ad, and each
                // success replaces it.
                Services.SP.put("adBean", GsonUtils.toJson(t))
            }

            // Failures are ignored, leaving the default splash image.
            override fun onError(e: Exception?) {
            }
        })
    }
}
