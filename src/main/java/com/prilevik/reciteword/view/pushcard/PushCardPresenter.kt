/*
 * Sends the check-in requests for Contracts.bookId and turns each result into view callbacks. A
 * status query that fails with a ServerException marks the user as not checked in and starts
 * shareImage. That method fetches a ShareBean, loads its URL into the WebView, waits 2.5 s after
 * the page finishes and captures it to localPath before opening the share dialog. localPath is the
 * state shared between calls: empty means render, an existing file means reuse it, and onDetach
 * deletes it.
 */
package com.prilevik.reciteword.view.pushcard

import android.annotation.SuppressLint
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.prilevik.library.exception.HttpException
import com.prilevik.library.exception.ServerException
import com.prilevik.library.basic.BasicObserver
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.CardRecordBean
import com.prilevik.reciteword.bean.ShareBean
import com.prilevik.reciteword.helper.CacheHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.utils.PictureUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File
import java.text.SimpleDateFormat

import me.lanmezo.libs.util.FileUtils
import me.lanmezo.libs.util.ToastUtils

class PushCardPresenter : PushCardContract.Presenter() {


    /**
     * Image file under the download dir, named from the current millis; reset to null when
     * rendering fails.
     */
    var localPath: String? = null

    /**
     * Both outcomes re-fetch the record so the calendar and counts refresh; only ServerException
     * messages are shown to the user.
     */
    override fun pushCard() {
        addDisposable(Services.api.punchCard(Contracts.bookId), object : HttpObserver<Any>() {
            override fun onSuccess(t: Any) {
                ToastUtils.showShort(R.string.punch_card_success)
                mView.showCardSuccess()
                mView.showCardStatus(true)
                cardRecord()
            }

            override fun onError(e: Exception) {
                cardRecord()
                if (e is ServerException) {
                    ToastUtils.showShort(e.message)
                }
            }
        })
    }

    /**
     * A success response means today is already checked in. A ServerException is read as "not
     * yet", while any other error leaves cardStatus untouched and renders nothing.
     */
    override fun isPushCard(webView: WebView) {
        addDisposable(Services.api.isPunchCard(Contracts.bookId), object : HttpObserver<Any>() {

            override fun onError(e: Exception) {
                if (e is ServerException) {
                    mView.showCardStatus(false)
                    shareImage(webView)
                }
            }

            override fun onSuccess(t: Any) {
                ToastUtils.showShort(R.string.push_carded)
                mView.showCardStatus(true)
            }
        })
    }

    /**
     * Failures are ignored, leaving the screen as it was; a null carddaylist still calls
     * showCardRecord with an empty map.
     */
    public override fun cardRecord() {
        addDisposable(Services.api.cardRecord(Contracts.bookId), object : HttpObserver<CardRecordBean>() {
            @SuppressLint("SimpleDateFormat")
            override fun onSuccess(t: CardRecordBean) {
                val cardDays = mutableMapOf<String, String>()
                if (t.carddaylist != null) {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    t.carddaylist.forEach {
                        val dateTime = it.dateTime.toLong()
                        // dateTime is in seconds, so it is scaled to milliseconds and formatted in
                        // the device time zone; for example "86400" becomes 86400000 ms, which is
                        // "1970-01-02" in UTC.
                        val date = simpleDateFormat.format(dateTime * 1000)
                        // Two entries on the same date keep the later entry's studyNum.
                        cardDays[date] = it.studyNum
                    }
                }
                mView.showCardRecord(t, cardDays)
            }

            override fun onError(e: Exception) {

            }
        })
    }

    override fun shareImage(webView: WebView) {
        // With no path the image is fetched and rendered; with a path but no file yet, a tap does
        // nothing.
        if (localPath.isNullOrEmpty()) {

            addDisposable(Observable.create(object : ObservableOnSubscribe<ShareBean> {
                @Throws(Exception::class)
                override fun subscribe(emitter: ObservableEmitter<ShareBean>) {
                    // execute() blocks for the whole request inside subscribe; a non-2xx reply is
                    // thrown as HttpException and reaches onError.
                    val response = Services.api.sharePushCard(1,Contracts.bookId).execute()
                    if (response.isSuccessful) {
                        // Set before onNext, so a second tap arriving during rendering no longer
                        // sees an empty path and skips a second fetch.
                        localPath = CacheHelper.getDownloadFileDir() + System.currentTimeMillis() + ".jpg"
                        emitter.onNext(response.body()!!)
                        emitter.onComplete()
                    } else {
                        throw HttpException(response.code(), response.message())
                    }
                }
            }), object : BasicObserver<ShareBean>(mView.activity) {


                override fun onError(e: Throwable) {
                    super.onError(e)
                    // No image was written, so the next share renders again.
                    localPath = null
                    ToastUtils.showShort("分享出错")
                }

                override fun onNext(t: ShareBean) {
                    localPath = CacheHelper.getDownloadFileDir() + System.currentTimeMillis() + ".jpg"
                    // Replaced on each render, so only the latest ShareBean's URL is enforced and
                    // captured.
                    webView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            // Only the share page loads: it replaces the navigation asked for.
                            view!!.loadUrl(t.url)
                            return true
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            // onPageFinished runs on the UI thread, so the 2.5 s wait is posted
                            // rather than slept.
                            webView.postDelayed({ //等待网页加载完成
                                try {
                                    // A false result and a thrown exception both go to this
                                    // observer's onError, which clears localPath and shows the
                                    // error toast.
                                    val screenshots = PictureUtils.getScreenshots(webView, localPath!!)
                                    if (screenshots) {
                                        mView.showShareImageDialog(localPath!!)
                                    } else {
                                        onError(RuntimeException("分享出错"))
                                    }
                                } catch (e: Exception) {
                                    onError(RuntimeException("分享出错"))
                                }
                            }, 2500)
                        }
                    }
                    // Starts the render; onPageFinished then schedules the capture.
                    webView.loadUrl(t.url)
                }
            })
        } else if (File(localPath!!).exists()) {
            // Reuses the image rendered earlier for this presenter; while it is still being
            // rendered, the render shows it when done.
            mView.showShareImageDialog(localPath!!)
        }
    }

    /**
     * Removes the rendered image when the presenter is detached, so the cached file does not
     * outlive the screen.
     */
    override fun onDetach() {
        super.onDetach()
        FileUtils.deleteFile(localPath)
    }

}
