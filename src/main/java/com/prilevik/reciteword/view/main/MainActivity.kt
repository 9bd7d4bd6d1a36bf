/*
 * Hosts four tab screens under a bottom bar and slides an underline beneath the selected tab.
 * Switching tabs shows one fragment and hides the rest in a single transaction. On start it asks
 * the presenter for version info, and on each resume it passes resume to every created fragment
 * and requests a sync. isAccessible gates work on the current book. Download progress arrives over
 * the event bus, which keeps isDownloading in step and passes progress to the brush fragment.
 */
package com.prilevik.reciteword.view.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.widget.RelativeLayout
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicActivity
import com.prilevik.reciteword.basic.BasicFragment
import com.prilevik.reciteword.bean.UpVersionBean
import com.prilevik.reciteword.bus.ProgressBus
import com.prilevik.reciteword.db.bean.Book
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.view.dialog.AlertDialog
import com.prilevik.reciteword.view.main.fm.BrushFragment
import com.prilevik.reciteword.view.main.fm.FindFragment
import com.prilevik.reciteword.view.main.fm.MineFragment
import com.prilevik.reciteword.view.main.fm.ReviewFragment
import kotlinx.android.synthetic.main.activity_main.*
import me.lanmezo.libs.rxbus.Subscribe
import me.lanmezo.libs.rxbus.ThreadMode
import me.lanmezo.libs.util.ScreenUtils
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.BottomBarItem
import me.lanmezo.widget.BottomBarLayout

@Route("/main")
class MainActivity : BasicActivity<MainPresenter>(), MainContract.View {

    /**
     * Index of the shown tab, -1 until the first showFragment; it drives the underline offset and
     * the back-press rule.
     */
    private var mCurrent = -1
    /**
     * Each fragment is created on its first selection and then kept, so hiding and showing reuses
     * the same instance.
     */
    private var mineFragment: MineFragment? = null
    private var brushWordFragment: BrushFragment? = null
    private var reviewFragment: ReviewFragment? = null
    private var findFragment: FindFragment? = null

    /**
     * When the last back press showed the exit hint; 0 means none yet.
     */
    private var mExitTime: Long = 0
    /**
     * Set by the presenter through setDownloading and by progress events; while true, isAccessible
     * refuses.
     */
    private var isDownloading = false
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private val mLineWidth = SizeUtils.dp2px(48f)
    override fun onBindView(savedInstanceState: Bundle?) {
        bottom_bar.setOnItemSelectedListener(onItemSelectedListener)
        // The first tab is selected and its fragment shown directly, so the screen opens on tab 0
        // with the underline placed.
        bottom_bar.currentItem = 0
        showFragment(0)
    }

    override fun onBindData() {
        mPresenter.upVersion()
    }

    /**
     * Checks run in order and each failing one starts or reports work instead: a running download
     * blocks first, then a book with offline == 0 opens the download prompt, then a sync older
     * than today starts a sync; true only when all pass.
     */
    override fun isAccessible(): Boolean {
        if (isDownloading) {
            ToastUtils.showShort("正在下载词库")
            return false
        }
        val book = Contracts.book
        if (Contracts.book.offline == 0) {
            downloadWord(Contracts.book)
            return false
        }
        // sync_ts holds seconds, so it is scaled to milliseconds for the day check.
        if (!TimeUtils.isToday(book.sync_ts.toLong() * 1000)) {
            mPresenter.synchronyData()
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Hidden fragments get this call too, not just the visible one.
        brushWordFragment?.onResume()
        reviewFragment?.onResume()
        findFragment?.onResume()
        mineFragment?.onResume()
        mPresenter.synchronyData()
    }

    private fun hideFragment(
        fragment: BasicFragment?,
        beginTransaction: FragmentTransaction
    ) {
        // Fragments not yet created are null and are skipped.
        fragment?.let {
            beginTransaction.hide(it)
        }
    }

    private val onItemSelectedListener = object : BottomBarLayout.OnItemSelectedListener {
        override fun onItemSelected(item: BottomBarItem?, oldPosition: Int, position: Int) {
            showFragment(position)
        }
    }

    override fun showFragment(position: Int) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        when (position) {
            //刷词
            0 -> {
                mCurrent = 0
                // Reuse the kept fragment or create it and store it in its field.
                val fragment = brushWordFragment ?: BrushFragment().apply {
                    brushWordFragment = this
                }
                // A fragment is added only once; later selections just show it.
                if (!fragment.isAdded) {
                    beginTransaction.add(R.id.fragment, fragment)
                }
                beginTransaction.show(fragment)
                hideFragment(reviewFragment, beginTransaction)
                hideFragment(findFragment, beginTransaction)
                hideFragment(mineFragment, beginTransaction)
            }
            //复习
            1 -> {
                mCurrent = 1
                val fragment = reviewFragment ?: ReviewFragment().apply {
                    reviewFragment = this
                }
                if (!fragment.isAdded) {
                    beginTransaction.add(R.id.fragment, fragment)
                }
                beginTransaction.show(fragment)
                hideFragment(brushWordFragment, beginTransaction)
                hideFragment(findFragment, beginTransaction)
                hideFragment(mineFragment, beginTransaction)
            }
            //发现
            2 -> {
                // Tabs 2 and 3 return early when already shown, so no transaction is committed and
                // the underline stays; tabs 0 and 1 redo both each time.
                if (mCurrent == 2) return
                mCurrent = 2

                val fragment = findFragment ?: FindFragment().apply {
                    findFragment = this
                }
                if (!fragment.isAdded) {
                    beginTransaction.add(R.id.fragment, fragment)
                }
                beginTransaction.show(fragment)
                hideFragment(brushWordFragment, beginTransaction)
                hideFragment(reviewFragment, beginTransaction)
                hideFragment(mineFragment, beginTransaction)
            }

            //我的
            3 -> {
                if (mCurrent == 3) return

                mCurrent = 3
                val fragment = mineFragment ?: MineFragment().apply {
                    mineFragment = this
                }
                if (!fragment.isAdded) {
                    beginTransaction.add(R.id.fragment, fragment)
                }
                beginTransaction.show(fragment)
                hideFragment(brushWordFragment, beginTransaction)
                hideFragment(reviewFragment, beginTransaction)
                hideFragment(findFragment, beginTransaction)
            }

            else -> {

            }
        }
        // Allows the commit even after state has been saved, accepting that the change may be lost
        // on restore.
        beginTransaction.commitAllowingStateLoss()
        val params = RelativeLayout.LayoutParams(mLineWidth, SizeUtils.dp2px(2f))
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Each tab gets an equal slice of the screen and the line is centred in its slice; with a
        // 1080 px screen, 4 items and a 144 px line, tab 2 gives leftMargin (270-144)/2 + 540 =
        // 603 and right margin 1080-603-144 = 333.
        val width = ScreenUtils.getScreenWidth() / bottom_bar.childCount
        val leftMargin = (width - mLineWidth) / 2 + width * mCurrent
        params.setMargins(
            leftMargin,
            0,
            ScreenUtils.getScreenWidth() - leftMargin - mLineWidth,
            SizeUtils.dp2px(1f)
        )
        line.layoutParams = params
    }

    /**
     * The size shown is bytes in whole megabytes plus one, so 5,000,000 bytes shows as 4 + 1 = 5;
     * cancel does nothing, confirm hands the book to the presenter.
     */
    override fun downloadWord(book: Book) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.download_prompt)
            .setMessage(activity.getString(R.string.download_message,  book.size/1024/1024+1))
            .setCancel(R.string.cancel, null)
            .setConfirm(R.string.confirm, object : AlertDialog.OnConfirmListener {
                override fun onConfirm(dialog: AlertDialog) {
                    mPresenter.download(book)
                }
            })
            .builder()
            .show()
    }

    /**
     * Any progress other than 100 marks a download as running; 100 clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun progressBus(progressBus: ProgressBus) {
        isDownloading = progressBus.progress != 100
        brushWordFragment?.showProgress(progressBus)
    }

    override fun showUpVersion(isCoercion: Boolean, upVersionBean: UpVersionBean) {
        // Cannot be dismissed by back or outside taps, so a choice is needed.
        AlertDialog.Builder(this)
            .setMessage(upVersionBean.notice)
            .setTitle("版本更新")
            .setCancelable(false)
            // A forced update leaves no way on with this version: either button closes the screen.
            .setCancel(R.string.cancel, if (!isCoercion) null else object : AlertDialog.OnCancelListener {
                override fun onCancel(dialog: AlertDialog) {
                    finish()
                }
            })
            .setConfirm("去商店更新", object : AlertDialog.OnConfirmListener {
                override fun onConfirm(dialog: AlertDialog) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Opens this package's store listing; when no app resolves the intent a hint
                    // is shown instead.
                    intent.data = Uri.parse("market://details?id=" + context.packageName)
                    if (intent.resolveActivity(context.packageManager) != null) {
                        startActivity(intent)
                    } else {
                        ToastUtils.showShort(R.string.no_install_market_hint)
                    }
                    // On a forced update the screen closes whether or not a store opened.
                    if (isCoercion) finish()
                }

            })
            .builder()
            .show()
    }

    override fun setDownloading(isDownloading: Boolean) {
        this.isDownloading = isDownloading
    }

    /**
     * From any other tab, back returns to tab 0 first. On tab 0 a press more than 2000 ms after
     * the last hint shows the hint again, and one within 2000 ms exits.
     */
    override fun onBackPressed() {
        if (mCurrent != 0) {
            bottom_bar.currentItem = 0
            showFragment(0)
            return
        }
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.showShort(R.string.press_the_exit_procedure_again)
            mExitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }
}
