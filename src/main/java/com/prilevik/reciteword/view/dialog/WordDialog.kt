/*
 * Shows a word lookup as a speech-bubble popup anchored at a screen point. setLocation stores the
 * raw touch coordinates, and onBindView picks the triangle side from whether that point lies in
 * the lower or upper half of the screen. onBindView then registers a global layout listener that
 * aims the triangle and moves the window whenever the bubble's size changes, and starts a
 * searchWord request. On success the progress bar gives way to the filled-in content, which
 * resizes the bubble and so triggers repositioning; on error a toast is shown and the dialog
 * closes. setLocation has to be called before onBindView runs, because that method reads mRawY
 * straight away.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.ViewHelper
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.widget.BubbleLayout
import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.BarUtils
import me.lanmezo.libs.util.ScreenUtils
import me.lanmezo.libs.util.ToastUtils

class WordDialog(context: Context, val word: String, val audioPlayer: AudioPlayer?) : BasicDialog(context, R.style.Dialog_Word) {

    /**
     * Raw screen coordinates of the anchor point. When both are zero no location was set, and the
     * layout listener then skips positioning.
     */
    private var mRawX = 0
    internal var mRawY = 0
    /**
     * Bubble size at the last repositioning, compared on each layout pass so the window only moves
     * when the size actually changes.
     */
    private var mLasWidth = 0
    private var mLastHeight = 0

    override fun getLayoutId() = R.layout.dialog_word

    fun setLocation(rawX: Int, rawY: Int) {
        this.mRawX = rawX
        this.mRawY = rawY
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(true)
        // The bubble is placed above the word when it sits in the lower half of the screen
        if (mRawY > ScreenUtils.getScreenHeight() / 2) {
            findViewById<BubbleLayout>(R.id.bubbleLayout).setTriangleDirection(4)
        } else {
            findViewById<BubbleLayout>(R.id.bubbleLayout).setTriangleDirection(2)
        }

        // Runs on every layout pass of the bubble, so it catches the size change when the loading
        // indicator is replaced by the content.
        findViewById<BubbleLayout>(R.id.bubbleLayout).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mLasWidth != findViewById<BubbleLayout>(R.id.bubbleLayout).width || mLastHeight != findViewById<BubbleLayout>(R.id.bubbleLayout).height) {
                    // Size is recorded only once a location exists, so a later setLocation still
                    // takes effect on the next size change.
                    if (mRawX != 0 || mRawY != 0) {
                        mLasWidth = findViewById<BubbleLayout>(R.id.bubbleLayout).width
                        mLastHeight = findViewById<BubbleLayout>(R.id.bubbleLayout).height
                        var offset = 0
                        // Near the left edge the triangle shifts left of the bubble centre: width
                        // 400, padding 20 on each side and rawX 100 give 100 - 20 - 180 = -100.
                        // Near the right edge it shifts right: on a 1080-wide screen, rawX 1000
                        // leaves 80 < 200, so offset = 180 - (80 - 20) = 120. Otherwise the offset
                        // stays 0.
                        if (mRawX < findViewById<BubbleLayout>(R.id.bubbleLayout).width / 2) {
                            offset = (mRawX - findViewById<BubbleLayout>(R.id.bubbleLayout).paddingStart
                                    - (findViewById<BubbleLayout>(R.id.bubbleLayout).width - findViewById<BubbleLayout>(R.id.bubbleLayout).paddingStart - findViewById<BubbleLayout>(R.id.bubbleLayout).paddingEnd) / 2)
                        } else {
                            if (ScreenUtils.getScreenWidth() - mRawX < findViewById<BubbleLayout>(R.id.bubbleLayout).width / 2) {
                                offset = ((findViewById<BubbleLayout>(R.id.bubbleLayout).width - findViewById<BubbleLayout>(R.id.bubbleLayout).paddingStart - findViewById<BubbleLayout>(R.id.bubbleLayout).paddingEnd) / 2
                                        - (ScreenUtils.getScreenWidth() - mRawX -
                                        findViewById<BubbleLayout>(R.id.bubbleLayout).paddingEnd))
                            }
                        }
                        findViewById<BubbleLayout>(R.id.bubbleLayout).setTriangleOffset(offset)

                        if (mRawY > ScreenUtils.getScreenHeight() / 2) {
                            val params = window!!.attributes

                            // x and y are taken relative to the screen centre by subtracting half
                            // the screen size. Here the bubble centre sits half its height above
                            // the point: screen height 2000, rawY 1500 and bubble height 300 give
                            // y = 1500 - 1000 - 150 = 350.
                            params.x = mRawX - ScreenUtils.getScreenWidth() / 2
                            params.y = mRawY - ScreenUtils.getScreenHeight() / 2 - findViewById<BubbleLayout>(R.id.bubbleLayout).height / 2
                            // With the navigation bar hidden, y moves up by half the bar height.
                            if (!BarUtils.isNavBarVisible(window)) {
                                params.y = params.y - BarUtils.getNavBarHeight() / 2
                            }
                            window!!.attributes = params
                        } else {
                            val params = window!!.attributes

                            params.x = mRawX - ScreenUtils.getScreenWidth() / 2
                            // In the upper half the bubble goes below the point, so half its
                            // height plus both vertical paddings are added.
                            params.y = (mRawY - ScreenUtils.getScreenHeight() / 2
                                    + findViewById<BubbleLayout>(R.id.bubbleLayout).height / 2 + findViewById<BubbleLayout>(R.id.bubbleLayout).paddingTop +
                                    findViewById<BubbleLayout>(R.id.bubbleLayout).paddingBottom)
                            // With the navigation bar hidden, y moves down by half the bar height
                            // in this case.
                            if (!BarUtils.isNavBarVisible(window)) {
                                params.y = params.y + BarUtils.getNavBarHeight() / 2
                            }
                            window!!.attributes = params
                        }
                    }
                }

            }

        })

        addDisposable(Services.api.searchWord(word), object : HttpObserver<Word>() {
            override fun onSuccess(bean: Word) {
                findViewById<TextView>(R.id.head).text = bean.head
                ViewHelper.showPhoneView(bean, findViewById(R.id.phone), audioPlayer)
                // Only the first translation entry is shown; a null or empty list hides the whole
                // translation row.
                if (bean.definition.trans != null && !bean.definition.trans!!.isEmpty()) {
                    findViewById<TextView>(R.id.pos).text = bean.definition.trans!![0].pos
                    findViewById<TextView>(R.id.tran).text = bean.definition.trans!![0].tranCn
                } else {
                    findViewById<LinearLayout>(R.id.tran_layout).visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.toefl).setOnClickListener(View.OnClickListener {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    // The fixed page opens through an ACTION_VIEW intent started from the dialog's
                    // context.
                    val content_url = Uri.parse("http://m.wordschool.example/topic/toeflapp")
                    intent.data = content_url
                    context.startActivity(intent)
                })
                // Swapping the loading indicator for the content changes the bubble's size, which
                // makes the layout listener reposition the window.
                findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content_layout).visibility = View.VISIBLE
                if (mRawY > ScreenUtils.getScreenHeight() / 2) {
                    // Bubbles placed above the point get a different background colour once
                    // content is shown.
                    findViewById<BubbleLayout>(R.id.bubbleLayout).setBubbleBgColor(R.color.bg_1a)
                }
            }

            // Any request failure shows the exception message and closes the dialog, so no empty
            // bubble stays on screen.
            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
                dismiss()
            }

        })
    }
}
