package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle

import com.github.chrisbanes.photoview.PhotoView
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog
import com.prilevik.reciteword.rw.GlideApp

/**
 * Full-screen dialog that loads the image at url with GlideApp into a zoomable PhotoView; a tap on
 * the image dismisses it.
 */
class ImageDialog(context: Context, private val url: String) : BasicDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_image
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        // Loading is asynchronous, so the dialog can appear before the image does.
        GlideApp.with(context).load(url).into(findViewById<PhotoView>(R.id.photoView))
        findViewById<PhotoView>(R.id.photoView).setOnClickListener { dismiss() }
    }
}
