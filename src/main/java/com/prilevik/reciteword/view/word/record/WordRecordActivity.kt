/*
 * Displays a user's word-study record and lets the user share an image of it. onBindData asks the
 * presenter for the record, and the presenter answers through showWordRecord, which fills the
 * avatar, the text fields and a line chart of counts per record. The share button passes the
 * print_screen view to the presenter, which answers through showShareImageDialog with a local file
 * path. The dialog reports its result to onShareListener, which shows a toast. The inflated layout
 * is wrapped together with a WebView that getLayoutView creates and initWebView configures.
 */
package com.prilevik.reciteword.view.word.record

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chenenyu.router.annotation.Route
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ImmersionActivity
import com.prilevik.reciteword.bean.WordRecordBean
import com.prilevik.reciteword.rw.GlideApp
import com.prilevik.reciteword.view.dialog.ShareImageDialog

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_word_record.*

import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.libs.util.Utils
import me.lanmezo.social.exception.SocialError
import me.lanmezo.social.listener.OnShareListener
import me.lanmezo.social.listener.impl.SimpleShareListener
import me.lanmezo.social.model.ShareObj

/**
 * 学习记录
 */
@Route("/word/record")
class WordRecordActivity : ImmersionActivity<WordRecordPresenter>(), WordRecordContract.View {

    private var webView: WebView? = null
    /**
     * Success, failure and cancel each show a matching short toast, and onStart does nothing.
     */
    private var onShareListener: OnShareListener = object : SimpleShareListener() {
        override fun onStart(shareTarget: Int, obj: ShareObj?) {
        }

        override fun onSuccess() {
            ToastUtils.showShort(R.string.share_success)
        }

        override fun onFailure(e: SocialError?) {
            ToastUtils.showShort(R.string.share_error)
        }

        override fun onCancel() {
            ToastUtils.showShort(R.string.share_cancel)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_word_record

    override fun getLayoutView(layoutId: Int): View {
        // enableSlowWholeDocumentDraw takes effect only if it is called before any WebView is
        // created in the process, so it must come before the WebView(this) below; it lets a
        // WebView draw its whole document rather than just the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }
        val relativeLayout = RelativeLayout(this)
        webView = WebView(this)
        // RelativeLayout draws later children on top, so the WebView sits beneath the inflated
        // layout added next.
        relativeLayout.addView(webView)
        relativeLayout.addView(super.getLayoutView(layoutId))
        return relativeLayout
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        share.setOnClickListener {
            // Hands the view to the presenter, which later calls showShareImageDialog with the
            // path of the file it produced.
            mPresenter.shareImage(print_screen!!)
        }
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // getLayoutView must have run first, because webView is only assigned there.
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true                            //支持js
        webSettings.useWideViewPort = true                              // 将图片调整到适合webView的大小
        webSettings.loadWithOverviewMode = true                         // 缩放至屏幕的大小
        webSettings.setSupportZoom(true)                                //支持缩放，默认为true。是下面那个的前提。
        webSettings.builtInZoomControls = true                          //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.displayZoomControls = false                         //隐藏原生的缩放控件
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE               //关闭webview中缓存
        webSettings.allowFileAccess = true                              //设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically = true        //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true                     //支持自动加载图片
        webSettings.defaultTextEncodingName = "utf-8"
    }

    override fun onBindData() {
        mPresenter.getWordRecordData()
    }

    override fun showWordRecord(wordRecordBean: WordRecordBean) {
        GlideApp.with(this)
                .load(wordRecordBean.photo)
                .placeholder(R.drawable.ic_header)
                .error(R.drawable.ic_header)
                .into(header)
        // The header image falls back to R.drawable.ic_header both while loading and on error.
        slogan.text = wordRecordBean.d_content
        user_name.text = wordRecordBean.username
        con_num.text = wordRecordBean.con_num
        cum_words.text = wordRecordBean.cum_words
        showLineChart(wordRecordBean.record)
    }
    /**
     * Each record becomes one point: its list index is x and its count is y, so the x axis holds
     * indices and the formatter turns them back into dates.
     */
    private fun showLineChart(records: List<WordRecordBean.RecordBean>) {
        val description = Description()
        description.isEnabled = false
        lineChart.description = description
        val legend: Legend = lineChart.legend
        legend.isEnabled = false
        lineChart.setExtraLeftOffset(15f)
        lineChart.setExtraRightOffset(20f)
        lineChart.setScaleEnabled(false)

        val xAxis = lineChart.xAxis
        val leftYAxis = lineChart.axisLeft
        val rightYAxis = lineChart.axisRight
        rightYAxis.isEnabled = false
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setDrawAxisLine(true)
        xAxis.textColor = ContextCompat.getColor(Utils.getApp(),R.color.text_9)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisMinimum = 0f
        xAxis.granularity = 1f
        xAxis.xOffset = 15f
        xAxis.setLabelCount(8, false)

        leftYAxis.enableGridDashedLine(10f, 10f, 0f)
        leftYAxis.labelCount = 6
        leftYAxis.axisMinimum = 0f
        leftYAxis.textColor =  ContextCompat.getColor(Utils.getApp(),R.color.text_9)
        leftYAxis.setDrawAxisLine(true)
        leftYAxis.setDrawZeroLine(true)
        leftYAxis.zeroLineColor = Color.parseColor("#999999")
        leftYAxis.zeroLineWidth = 1f
        leftYAxis.axisLineWidth = 1f
        leftYAxis.axisLineColor = Color.parseColor("#999999")
        leftYAxis.valueFormatter = IAxisValueFormatter { value, _ -> value.toInt().toString() }
        val entries = ArrayList<Entry>()
        // Starting at 100 keeps the y axis at least 100 high, even when the list is empty or every
        // count is small.
        var max = 100
        for (i in records.indices) {
            if (records[i].count > max) {
                max = records[i].count
            }
            entries.add(Entry(i.toFloat(), records[i].count.toFloat()))
        }
        // The top of the y axis snaps up to the next doubling step from 100 to 3200. For example,
        // a peak of 250 gives 400 and 801 gives 1600, while a peak of 5000 uses 5000 itself.
        leftYAxis.axisMaximum = when {
            max <= 100 -> 100
            max <= 200 -> 200
            max <= 400 -> 400
            max <= 800 -> 800
            max <= 1600 -> 1600
            max <= 3200 -> 3200
            else -> max
        }.toFloat()
        // Record times are treated as seconds, so they are multiplied by 1000 to get milliseconds
        // and shown as month/day. For example, a time of 86400 becomes 86400000 ms.
        xAxis.valueFormatter = IAxisValueFormatter { value, _ -> TimeUtils.date2String(Date(records[value.toInt()].time.toLong() * 1000), SimpleDateFormat("MM/dd")) }

        val dataSet = LineDataSet(entries, "")
        dataSet.color = ContextCompat.getColor(this, R.color.bg_4d)//颜色
        dataSet.setCircleColor(ContextCompat.getColor(this, R.color.bg_4d))//原点颜色
        dataSet.lineWidth = 2f//宽度
        dataSet.circleRadius = 4f
        dataSet.setDrawCircles(true)
        dataSet.setDrawCircleHole(true)
        dataSet.setDrawFilled(true)
        dataSet.setDrawValues(false)
        dataSet.fillDrawable = ContextCompat.getDrawable(this, R.drawable.bg_word_record_chart_gradient)
        dataSet.formLineWidth = 1f
        dataSet.formSize = 15f
        dataSet.mode = LineDataSet.Mode.LINEAR
        dataSet.highLightColor = Color.parseColor("#604d93fd")
        dataSet.highlightLineWidth = 0.5f
        lineChart.data = LineData(dataSet)
        // The marker shows the touched point's count as an integer.
        val markerView = object : MarkerView(this, R.layout.layout_word_record_market) {
            var title: TextView = findViewById(R.id.title)
            override fun refreshContent(e: Entry?, highlight: Highlight?) {
                title.text = ""
                title.text = e!!.y.toInt().toString()
                super.refreshContent(e, highlight)
            }

            // Centres the marker horizontally over the point and lifts it by 1.2 times its own
            // height so it sits above the point.
            override fun getOffset(): MPPointF {
                return MPPointF(-(width / 2).toFloat(), -height * 1.2f)
            }
        }
        // The marker needs a reference to the chart so it can work out where to draw.
        markerView.chartView = lineChart
        lineChart.marker = markerView
        lineChart.animateXY(1000, 1000)

    }

    override fun showShareImageDialog(localPath: String) {
        ShareImageDialog(this, localPath, onShareListener).show()
    }
}
