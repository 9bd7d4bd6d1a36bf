/*
 * Pairs the About presenter, bound to its View type, with the View callback that receives
 * recommended apps.
 */
package com.prilevik.reciteword.view.about

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.AppRecommendBean

class AboutContract {
    abstract class Presenter : BasicPresenter<View>()
    interface View : BasicView {
        fun showAppRecommend(appRecommendBeans: List<AppRecommendBean>)
    }
}
