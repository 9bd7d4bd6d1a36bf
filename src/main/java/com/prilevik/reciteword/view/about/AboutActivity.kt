/*
 * About screen showing a horizontal row of recommended apps, plus links to web pages, the phone
 * dialer and online support. onBindView sets up the list and the click handlers. onBindData then
 * asks AboutPresenter for the apps, and the presenter hands them back through showAppRecommend to
 * fill the adapter.
 */
package com.prilevik.reciteword.view.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.AppRecommendBean
import com.prilevik.reciteword.service.ApiService

import kotlinx.android.synthetic.main.activity_about.*

import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

@Route("/about")
class AboutActivity : ActionBarActivity<AboutPresenter>(), AboutContract.View {
    /**
     * Created lazily on first access, so onBindView and showAppRecommend share one adapter
     * instance.
     */
    private val mAppAdapter by lazy {
        object : CommonAdapter<AppRecommendBean>() {
            override fun getLayoutId(): Int = R.layout.item_app_recommend

            override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, appRecommendBean: AppRecommendBean, position: Int) {
                var name = holder.getTextView(R.id.name)
                name.text = appRecommendBean.name
                Glide.with(holder.context).load(appRecommendBean.app_logo).into(holder.getImageView(R.id.app_logo))
                // Tapping a recommended app opens its product_url with ACTION_VIEW, usually in a
                // browser.
                holder.setOnClickListener(View.OnClickListener {
                    var intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(appRecommendBean.product_url)
                    startActivity(intent)
                })
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_about

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_about)
        recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        recyclerView.setAdapter(mAppAdapter)
        official_website.setOnClickListener {
            Router.build("/web").with("URL", "http://${getString(R.string.title_official_website_des)}").go(activity)
        }
        tiandao_school.setOnClickListener {
            Router.build("/web").with("URL", "http://${getString(R.string.title_tiandao_school_des)}").go(activity)
        }
        consulting_telephone.setOnClickListener {
            // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
            var intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:4000000000")
            startActivity(intent)
        }
        online_customer_service.setOnClickListener {
            Router.build("/web").with("URL", ApiService.ONLINE_CUSTOMER).go(activity)
        }
    }

    override fun onBindData() {
        mPresenter.getAppRecommend()
    }

    override fun showAppRecommend(appRecommendBeans: List<AppRecommendBean>) {
        // Replaces the adapter contents with the presenter's list.
        mAppAdapter.setDatas(appRecommendBeans)
    }
}
