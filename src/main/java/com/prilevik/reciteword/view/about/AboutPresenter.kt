/*
 * Supplies the About screen's app recommendations from a fixed local list rather than a request.
 */
package com.prilevik.reciteword.view.about

import com.prilevik.reciteword.bean.AppRecommendBean

class AboutPresenter : AboutContract.Presenter() {
    fun getAppRecommend() {
        val list = ArrayList<AppRecommendBean>()
        list.add(AppRecommendBean("", "示例雅思", "https://static.example/app/icon/ielts.png", "http://mobile.example/topic/ieltsapp", ""))
        list.add(AppRecommendBean("", "示例托福", "https://static.example/app/icon/toefl.png", "http://mobile.example/topic/toeflapp", ""))
        list.add(AppRecommendBean("", "示例GRE", "https://static.example/app/icon/gre.png", "http://mobile.example/topic/greapp", ""))
        list.add(AppRecommendBean("", "示例GMAT", "https://static.example/app/icon/gmat.png", "http://mobile.example/topic/gmatapp", ""))
        // Needs an attached view: mView!! throws if it is null, so call this only after the view
        // is bound, as onBindData does.
        mView!!.showAppRecommend(list)
    }
}
