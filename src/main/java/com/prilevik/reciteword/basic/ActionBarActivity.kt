/*
 * Base activity that builds a custom action bar laid out under the status bar. It exposes the
 * bar's title, subtitle, menu, back and shadow views to subclasses.
 */
package com.prilevik.reciteword.basic

import android.support.annotation.StringRes
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.prilevik.reciteword.R

import me.lanmezo.libs.util.BarUtils

abstract class ActionBarActivity<P : BasicPresenter<*>> : BasicActivity<P>() {

    /**
     * These lateinit views are assigned only in getActionBarView, so reading them, or calling
     * setActionBarTitle, before then throws.
     */
    lateinit var actionBarTitle: TextView
        protected set
    lateinit var actionBarSubtitle: TextView
        protected set

    lateinit var actionBarMenu: ImageView
        protected set

    protected lateinit var actionBarBack: ImageView
    protected lateinit var actionBarShadow: View

    override fun getActionBarView(): View {
        BarUtils.setStatusBarLightMode(this, true)
        // attachToRoot is false, so rootView only supplies layout params and the view is returned
        // unattached.
        val rl = layoutInflater.inflate(R.layout.layout_actionbar, rootView as ViewGroup, false)
        rl.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // The height is the bar dimension plus the status-bar padding, e.g. 144 px + 72 px = 216
        // px, so the bar's own content keeps its full height; toInt drops any fraction.
        rl.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (resources.getDimension(R.dimen.action_bar_height) + BarUtils.getStatusBarHeight()).toInt())
        actionBarBack = rl.findViewById(R.id.action_bar_back)
        actionBarTitle = rl.findViewById(R.id.action_bar_title)
        actionBarMenu = rl.findViewById(R.id.action_bar_menu)
        actionBarSubtitle = rl.findViewById(R.id.action_bar_subtitle)
        actionBarShadow = rl.findViewById(R.id.action_bar_shadow)
        actionBarBack.setOnClickListener { onBackPressed() }
        return rl
    }

    protected fun setActionBarTitle(title: String) {
        actionBarTitle.text = title
    }

    protected fun setActionBarTitle(@StringRes titleRes: Int) {
        actionBarTitle.setText(titleRes)
    }
}
