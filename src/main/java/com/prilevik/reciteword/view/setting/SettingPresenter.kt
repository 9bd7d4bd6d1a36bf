/*
 * Talks to the server for the settings screen and keeps the stored user in step with it.
 * getSettingInfo fetches the function settings for Contracts.bookId, stores them on the user and
 * asks the view to refresh. setUserFunction saves the user and posts the edited settings as JSON.
 * upLoadHeader encodes the bitmap as PNG, uploads it to Qiniu with a token from getQiniuToken,
 * submits the returned address through uploadAvatar and then stores it as head_img.
 */
package com.prilevik.reciteword.view.setting

import android.graphics.Bitmap

import com.prilevik.library.basic.BasicApp
import com.prilevik.library.basic.BasicObserver
import com.prilevik.library.http.HttpObserver
import com.prilevik.library.http.HttpUtils
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.UserFunctionBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream

import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.ToastUtils

class SettingPresenter : SettingContract.Presenter() {

    override fun setUserFunction(userFunctionBean: UserFunctionBean) {
        // Contracts.user is saved locally before the bean is posted as JSON, and user!! throws if
        // no user is stored.
        Contracts.saveUser(Contracts.user!!)
        addDisposable(Services.api.setSettingInfo(GsonUtils.toJson(userFunctionBean)), HttpObserver.newInstance())
    }

    fun getSettingInfo() {
        addDisposable(Services.api.getSettingInfo(Contracts.bookId),
            object : HttpObserver<UserFunctionBean>() {
                override fun onSuccess(t: UserFunctionBean) {
                    // A reply that arrives after logout is dropped, so it can't write settings
                    // onto Contracts.user.
                    if (BasicApp.getInstance().isLogin()) {
                        // The reply is tagged with the book it was fetched for, replaces
                        // user_function and is saved, and only then is the view refreshed.
                        t.book_id = Contracts.bookId
                        Contracts.user!!.user_function = t
                        Contracts.saveUser(Contracts.user!!)
                        mView!!.upDateUserFunction()
                    }
                }

                override fun onError(e: Exception?) {
                }
            })
    }

    override fun upLoadHeader(image: Bitmap) {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Bitmap.compress ignores the quality of 100, and the whole bitmap
        // goes into the byte array.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val imageBytes = baos.toByteArray()
        // For ucenter_id 42 this gives "User/Avatar/42_<millis>.png", a new key for each upload,
        // named after the PNG data it holds.
        val image_name = "User/Avatar/" + Contracts.user!!.ucenter_id + "_" + System.currentTimeMillis() + ".png"

        addDisposable(HttpUtils.upload(Services.api.getQiniuToken(), imageBytes, image_name),
            object : HttpObserver<String>() {
                override fun onError(e: Exception) {
                }

                override fun onSuccess(t: String) {
                }
            })
        // 上传到七牛后再把地址提交给服务器
        val uploadAndSubmit: ObservableOnSubscribe<String> = ObservableOnSubscribe { emitter ->
            HttpUtils.upload(Services.api.getQiniuToken(), imageBytes, image_name)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : BasicObserver<String>() {
                    // uploadAvatar is called only after the storage upload emits its address. The
                    // outer observable emits that address and completes only when the submit
                    // succeeds, and a failure in either step reaches the outer observer through
                    // emitter.onError.
                    override fun onNext(url: String) {
                        Services.api.uploadAvatar(url)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(object : HttpObserver<Any>() {
                                override fun onError(e: Exception) {
                                    emitter.onError(e)
                                }

                                override fun onSuccess(t: Any) {
                                    emitter.onNext(url)
                                    emitter.onComplete()
                                }
                            })
                    }

                    override fun onError(e: Throwable) {
                        emitter.onError(e)
                    }
                })
        }
        addDisposable(Observable.create<String>(uploadAndSubmit), object : BasicObserver<String>(mView!!.getActivity()) {
            // On success the toast shows and the new address is saved as head_img. If no user is
            // stored by then, only the toast shows.
            override fun onNext(t: String) {
                ToastUtils.showShort(R.string.save_success)
                val user = Contracts.user
                if (user != null) {
                    user.head_img = t
                    Contracts.saveUser(user)
                }
            }

            override fun onError(e: Throwable) {
                // An error from either the upload or the submit shows its message here.
                ToastUtils.showShort(e.message)
            }
        })
    }
}
