/*
 * Fetches a word record for the current book and turns screens into JPEG files for sharing.
 * getWordRecordData passes the fetched bean to the view. The two shareImage overloads write a
 * screenshot into the download cache directory and ask the view to show a share dialog for that
 * file. Both overloads read and write the one localPath field, so a file made by one is reused or
 * deleted by the other. The Rx chains are passed to addDisposable, and onDetach deletes the file
 * that localPath names last.
 */
package com.prilevik.reciteword.view.word.record

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.prilevik.library.basic.BasicObserver
import com.prilevik.library.http.HttpObserver
import com.prilevik.library.http.JsonCallback
import com.prilevik.reciteword.bean.ShareBean
import com.prilevik.reciteword.bean.WordRecordBean
import com.prilevik.reciteword.helper.CacheHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.utils.PictureUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.File

import me.lanmezo.libs.util.FileUtils
import me.lanmezo.libs.util.ToastUtils

class WordRecordPresenter : WordRecordContract.Presenter() {

    /**
     * Path of the newest screenshot; it is null or empty when no capture has been made yet, or
     * after a WebView capture fails.
     */
    private var localPath: String? = null
    /**
     * Holds the pending WebView share chain so that a new share can dispose of it before it
     * starts.
     */
    private var disposable: Disposable? = null

    override fun getWordRecordData() {
        val subscription = Services.api.getWordRecord(Contracts.bookId)
        // mView must be attached here; its loadLayout is handed to HttpObserver along with the
        // request.
        addDisposable(subscription, object : HttpObserver<WordRecordBean>(mView!!.loadLayout()) {
            override fun onSuccess(t: WordRecordBean) {
                mView!!.showWordRecord(t)
            }

            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun shareImage(webView: WebView) {
        // A new share request is sent only when no path is recorded. Otherwise the recorded file
        // is reused.
        if (localPath.isNullOrEmpty()) {
            disposable?.dispose()
            disposable = addDisposable(Observable.create<String> { emitter ->
                Services.api.shareWordRecord(2, Contracts.bookId).enqueue(object : JsonCallback<ShareBean>() {
                    override fun onSuccess(t: ShareBean) {
                        // The path is set before the page loads, so a repeat tap reaches the
                        // exists() branch, which does nothing until the screenshot file is
                        // written.
                        localPath = CacheHelper.getDownloadFileDir() + System.currentTimeMillis() + ".jpg"
                        webView.webViewClient = object : WebViewClient() {
                            // Any navigation inside the page reloads the share URL, which keeps
                            // the WebView on the page to be captured.
                            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                                view!!.loadUrl(t.url)
                                return true
                            }

                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                // give the page time to render before taking the screenshot,
                                // posted so that the UI thread is not blocked meanwhile
                                webView.postDelayed({
                                    try {
                                        if (PictureUtils.getScreenshots(webView, localPath!!)) {
                                            emitter.onNext(localPath!!)
                                            emitter.onComplete()
                                        } else {
                                            emitter.onError(RuntimeException("分享出错"))
                                        }
                                    } catch (e: Exception) {
                                        emitter.onError(RuntimeException("分享出错"))
                                    }
                                }, 2500)
                            }
                        }
                        webView.loadUrl(t.url)
                    }

                    override fun onError(e: Exception) {
                        emitter.onError(RuntimeException("分享出错"))
                    }
                })
            }, object : BasicObserver<String>(mView!!.activity, "请稍后") {
                override fun onNext(t: String) {
                    // This shows localPath rather than t, but both hold the same emitted path.
                    mView!!.showShareImageDialog(localPath!!)

                }


                override fun onError(e: Throwable) {
                    super.onError(e)
                    // No image was written, so the next share captures again.
                    localPath = null
                    ToastUtils.showShort("分享出错")
                }
            })
        } else if (File(localPath!!).exists()) {
            // While the capture is still being taken, its own result opens the dialog.
            mView!!.showShareImageDialog(localPath!!)
        }
    }

    override fun shareImage(view: View) {
        // Unlike the WebView overload, this one never reuses a file: every call captures the given
        // view again.
        addDisposable(Observable.create<String> { emitter ->
            // Each tap takes a new screenshot; the one before it is no longer needed.
            FileUtils.deleteFile(localPath)
            localPath = CacheHelper.getDownloadFileDir() + System.currentTimeMillis() + ".jpg"
            // Only onNext is emitted on success, and the chain is not completed here.
            if (PictureUtils.getScreenshots(view, localPath!!)) {
                emitter.onNext(localPath!!)
            } else {
                emitter.onError(RuntimeException("截图出错"))
            }
        }, object : BasicObserver<String>() {
            override fun onNext(t: String) {
                mView!!.showShareImageDialog(localPath!!)
            }

            override fun onError(e: Throwable) {
                // A failed capture leaves localPath set to the new path, even though no image may
                // have been written.
                ToastUtils.showShort("截图出错")
            }
        })
    }

    /**
     * Only the file currently named by localPath is removed here; each new screenshot removes the
     * one before it.
     */
    override fun onDetach() {
        super.onDetach()
        //删除截图文件
        FileUtils.deleteFile(localPath)
    }

}
