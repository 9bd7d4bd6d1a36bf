/*
 * Centered dialog offering camera or album; each choice calls the matching listener method, if a
 * listener was given, and then dismisses.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog

class PictureDialog(context: Context, private val onPictureListener: OnPictureListener?) : BasicDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_picture
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        setGravity(Gravity.CENTER)

        // A null listener still lets either option close the dialog, so nothing happens beyond
        // dismissal.
        findViewById<TextView>(R.id.camera).setOnClickListener {
            onPictureListener?.onCamera()
            dismiss()
        }
        findViewById<TextView>(R.id.album).setOnClickListener {
            onPictureListener?.onAlbum()
            dismiss()
        }
    }


    interface OnPictureListener {

        fun onCamera()

        fun onAlbum()

    }
}
