/*
 * Variant of the action-bar activity whose bar is transparent, with dark text, a swapped back icon
 * and no shadow. Its content is no longer placed below the bar.
 */
package com.prilevik.reciteword.basic

import android.view.View
import android.widget.RelativeLayout

import com.prilevik.reciteword.R

import me.lanmezo.libs.util.BarUtils

abstract class ImmersionActivity<P : BasicPresenter<*>> : ActionBarActivity<P>() {

    override fun getActionBarView(): View {
        BarUtils.setStatusBarLightMode(this, true)
        val rl = super.getActionBarView()
        rl.setBackgroundResource(R.color.transparent)
        actionBarTitle.setTextColor(getColorX(R.color.text_3))
        actionBarSubtitle.setTextColor(getColorX(R.color.text_6))
        actionBarBack.setImageResource(R.drawable.ic_actionbar_back)
        actionBarShadow.visibility = View.GONE
        return rl
    }

    /**
     * loadLayout must already be set by the base getLayoutView, or !! throws; dropping the BELOW
     * rule lets it extend under the bar.
     */
    override fun getLayoutView(layoutId: Int): View {
        val view = super.getLayoutView(layoutId)
        val lp = loadLayout!!.layoutParams as RelativeLayout.LayoutParams
        lp.removeRule(RelativeLayout.BELOW)
        lp.addRule(RelativeLayout.ALIGN_BASELINE)
        return view
    }
}
