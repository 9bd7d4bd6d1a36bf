/*
 * Builds a discovery screen with four exam word lists in a tabbed pager, an ad banner, a scrolling
 * list of recommended titles, and shortcut buttons. onBindView creates the four list adapters and
 * wires every view, then calls onRefresh. onRefresh makes one findIndex request and passes the
 * parts of the response to the banner, the marquee and the four adapters. The adapter fields must
 * be assigned in onBindView before onRefresh runs, because the success callback writes into all
 * four. Both the success and the error path stop the pull-to-refresh spinner.
 */
package com.prilevik.reciteword.view.main.fm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chenenyu.router.Router
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicFragment
import com.prilevik.reciteword.bean.FindIndexBean
import com.prilevik.reciteword.rw.GlideApp
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.adapter.Tab1Adapter

import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.BannerView
import me.lanmezo.widget.MarqueeView
import me.lanmezo.widget.RecyclerTabLayout
import me.lanmezo.widget.adapter.ViewAdapter
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class FindFragment : BasicFragment(), SwipeRefreshLayout.OnRefreshListener {

  /**
   * These four are lateinit and are assigned only in onBindView, so reading them before it has run
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var toeflAdapter: CommonAdapter<FindIndexBean.ListBean>
  private lateinit var ieltsAdapter: CommonAdapter<FindIndexBean.ListBean>
  private lateinit var gmatAdapter: CommonAdapter<FindIndexBean.ListBean>
  private lateinit var greAdapter: CommonAdapter<FindIndexBean.ListBean>


  override fun onBindView(savedInstanceState: Bundle?) {

    val views = ArrayList<View>()
    val tabs = ArrayList<String>()
    // One list page per exam: TOEFL, IELTS, GMAT, GRE
    for (i in 0..3) {
      val recyclerView = RecyclerView(activity!!)
      recyclerView.layoutManager = LinearLayoutManager(activity)
      recyclerView.setPadding(0, SizeUtils.dp2px(8f), 0, SizeUtils.dp2px(8f))
      // Turning off clipping lets rows draw into the 8dp top and bottom padding while scrolling,
      // so the padding acts as spacing rather than as a cut-off edge.
      recyclerView.clipChildren = false
      recyclerView.clipToPadding = false
      views.add(recyclerView)
      when (i) {
        0 -> {
          toeflAdapter = Adapter()
          recyclerView.adapter = toeflAdapter
          tabs.add(context!!.getString(R.string.toefl))
        }
        1 -> {
          ieltsAdapter = Adapter()
          recyclerView.adapter = ieltsAdapter
          tabs.add(context!!.getString(R.string.ielts))
        }
        2 -> {
          gmatAdapter = Adapter()
          recyclerView.adapter = gmatAdapter
          tabs.add(context!!.getString(R.string.gmat))
        }
        3 -> {
          greAdapter = Adapter()
          recyclerView.adapter = greAdapter
          tabs.add(context!!.getString(R.string.gre))
        }
      }
    }
    // views and tabs are filled in the same loop order, so pager page n always pairs with title n,
    // for example page 2 with the GMAT string.
    view!!.findViewById<ViewPager>(R.id.viewPager).adapter = ViewAdapter(views, tabs)

    // The tab strip is set up through Tab1Adapter, which is given the same ViewPager instance that
    // received the page adapter above.
    view!!.findViewById<RecyclerTabLayout>(R.id.tabLayout).setUpWithAdapter(Tab1Adapter(view!!.findViewById<ViewPager>(R.id.viewPager)))

    view!!.findViewById<LinearLayout>(R.id.vocabulary_test).setOnClickListener {
      Router.build("/vocabtest").go(this)
    }
    view!!.findViewById<LinearLayout>(R.id.pk).setOnClickListener {
      ToastUtils.showShort(R.string.coming_soon)
    }
    view!!.findViewById<LinearLayout>(R.id.discuss).setOnClickListener {
      ToastUtils.showShort(R.string.coming_soon)
    }
    view!!.findViewById<LinearLayout>(R.id.invite_friends).setOnClickListener {
      Router.build("/friends/invite").go(this)
    }
    // Closing only sets the recommendation block to GONE, and nothing is saved, so the block
    // appears again when this layout is inflated afresh.
    view!!.findViewById<ImageView>(R.id.find_close).setOnClickListener {
      view!!.findViewById<LinearLayout>(R.id.find_recommend).visibility = View.GONE
    }

    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
    // The first load goes through the pull-to-refresh path, so the initial fetch and manual
    // refreshes run the same code.
    onRefresh()
  }


  override fun getLayoutId(): Int {
    return R.layout.fragment_find
  }

  /**
   * A single request supplies every section, and on success each section's contents are replaced
   * by the new data.
   */
  override fun onRefresh() {
    addDisposable(
        Services.api.findIndex(),
        object : HttpObserver<FindIndexBean>() {
          override fun onSuccess(data: FindIndexBean) {
            showBannerView(data.adv)
            showMarqueeView(data.rec)

            toeflAdapter.setDatas(data.testEncy.toefl)
            ieltsAdapter.setDatas(data.testEncy.ielts)
            gmatAdapter.setDatas(data.testEncy.gmat)
            greAdapter.setDatas(data.testEncy.gre)

            // The spinner is reset on both outcomes, otherwise the refresh indicator would keep
            // spinning after a pull.
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
          }

          override fun onError(e: Exception) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
          }
        }
    )
  }

  /**
   * Each ad becomes one inflated page, and an empty list hands the banner zero views. Because
   * inflate is called with a null parent, the layout params of the item's root element are not
   * applied.
   */
  private fun showBannerView(adv: List<FindIndexBean.AdvBean>) {
    val views = ArrayList<View>()
    for (advBean in adv) {
      val inflate = layoutInflater.inflate(R.layout.item_find_banner, null)
      val titleView = inflate.findViewById<TextView>(R.id.title)
      titleView.text = advBean.title
      val contentView = inflate.findViewById<TextView>(R.id.content)
      contentView.text = advBean.content
      val imageView = inflate.findViewById<ImageView>(R.id.image)
      GlideApp.with(this)
          .load(advBean.b_image)
          .into(imageView)
      // Each click captures its own advBean and opens that ad's link as an ACTION_VIEW intent.
      inflate.setOnClickListener {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(advBean.link)
        startActivity(intent)
      }
      views.add(inflate)
    }
    view!!.findViewById<BannerView>(R.id.bannerView).setViews(views)
  }

  /**
   * Titles are collected in the same order as rec, so a click's position indexes rec directly. For
   * example, tapping position 2 routes to "/web" with rec[2].link under the key "URL".
   */
  private fun showMarqueeView(rec: List<FindIndexBean.ListBean>) {
    val arrayList = ArrayList<String>()
    for (listBean in rec) {
      arrayList.add(listBean.title)
    }
    view!!.findViewById<MarqueeView>(R.id.marqueeView).let {
      it.startWithList(arrayList)
      it.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
        override fun onItemClick(position: Int, textView: TextView) {
          Router.build("/web")
              .with("URL", rec[position].link)
              .go(activity)
        }
      })
    }
  }

  /**
   * This nested class binds each entry's title. On click it routes to "/whats", passing the entry
   * id under "ID" and using the holder's context.
   */
  class Adapter : CommonAdapter<FindIndexBean.ListBean>() {

    override fun getLayoutId(): Int = R.layout.item_find_wikipedia

    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, t: FindIndexBean.ListBean, position: Int) {
      holder.getTextView(R.id.title).text = t.title
      holder.setOnClickListener {
        Router.build("/whats").with("ID", t.id).go(holder.context)
      }
    }
  }

}
