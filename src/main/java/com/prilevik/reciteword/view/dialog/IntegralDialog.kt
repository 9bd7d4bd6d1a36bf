package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.ImageView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog

/**
 * Centered, non-cancelable dialog that shows a picture for the awarded amount and dismisses itself
 * after one second.
 */
class IntegralDialog(context: Context, val integral: Int) : BasicDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_integral
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        setGravity(Gravity.CENTER)
        setCancelable(false)
        // The back key cannot close it, so this delayed dismiss is its only way out; the Handler
        // uses the calling thread's looper.
        Handler().postDelayed({
            dismiss()
        }, 1000)
        // Only 10, 15, 20 and 50 have a picture; any other value, such as 30, leaves the layout's
        // default image.
        when (integral) {
            10 -> findViewById<ImageView>(R.id.integralView).setImageResource(R.drawable.bg_integral_10)
            15 -> findViewById<ImageView>(R.id.integralView).setImageResource(R.drawable.bg_integral_15)
            20 -> findViewById<ImageView>(R.id.integralView).setImageResource(R.drawable.bg_integral_20)
            50 -> findViewById<ImageView>(R.id.integralView).setImageResource(R.drawable.bg_integral_50)
        }
    }

}
