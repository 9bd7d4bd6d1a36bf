/*
 * Shows a vocabulary test screen: a line chart of past test results and an embedded web page that
 * runs the test itself. The presenter fetches a VocabTestBean, and `showVocabTestData` draws one
 * chart point per record and wires the start button. The start button reveals the web layout and
 * loads the bean's `test_url`. While a page loads, the WebView clients drive the progress bar.
 * When the page navigates to the share pseudo URL, the request goes back to the presenter, whose
 * result returns through `showShareDialog`. The WebView is configured in `onBindView`, while pages
 * load only after `showVocabTestData` has attached the start button listener.
 */
package com.prilevik.reciteword.view.vocabtest

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.chenenyu.router.annotation.Route
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.ShareBean
import com.prilevik.reciteword.bean.VocabTestBean
import com.prilevik.reciteword.view.dialog.ShareDialog

import java.text.SimpleDateFormat
import java.util.Date

import me.lanmezo.libs.util.StringUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.libs.util.Utils
import me.lanmezo.social.exception.SocialError
import me.lanmezo.social.listener.OnShareListener
import me.lanmezo.social.listener.impl.SimpleShareListener
import me.lanmezo.social.model.ShareObj

@Route("/vocabtest")
class VocabTestActivity : ActionBarActivity<VocabTestPresenter>(), VocabTestContract.View {

    /**
     * Layout resource handed to the base class; the chart, web layout, WebView, progress bar and
     * start button ids looked up below are expected in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_vocabtest
    }

    /**
     * JavaScript is enabled so the test page's scripts run, and the annotation silences the lint
     * warning for it; zoom uses pinch gestures with the on-screen buttons hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_vocabulary_test)

        // The two client fields are already set here, because Kotlin runs property initializers
        // during construction, before any lifecycle method.
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).settings.let {
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.builtInZoomControls = true
            it.displayZoomControls = false
        }
    }

    override fun onBindData() {
        // Passing true makes the presenter's request go through the screen's loading layout.
        mPresenter.getVocabTestData(true)
    }

    @SuppressLint("SimpleDateFormat")
    override fun showVocabTestData(vocabTestBean: VocabTestBean) {
        findViewById<LineChart>(R.id.lineChart).let {
            it.description = Description().apply {
                isEnabled = false
            }

            it.legend.let {
                it.isEnabled = false
            }
            it.extraLeftOffset = 15f
            it.extraRightOffset = 20f
            it.setScaleEnabled(false)

            val xAxis = it.xAxis
            val axisLeft = it.axisLeft
            val axisRight = it.axisRight
            axisRight.isEnabled = false

            // A granularity of 1 keeps x labels on whole numbers, which the date formatter below
            // depends on because it turns each value into a record index.
            xAxis.let {
                it.enableGridDashedLine(10f, 10f, 0f)
                it.setDrawAxisLine(true)
                it.setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.text_9))
                it.position = XAxis.XAxisPosition.BOTTOM
                it.axisMinimum = 0f
                it.granularity = 1f
                it.xOffset = 15f
                it.setLabelCount(8, false)
            }

            axisLeft.let {
                it.enableGridDashedLine(10f, 10f, 0f)
                it.setLabelCount(6)
                it.axisMinimum = 0f
                it.textColor = ContextCompat.getColor(Utils.getApp(), R.color.text_9)
                it.setDrawAxisLine(true)
                it.setDrawZeroLine(true)
                it.zeroLineColor = Color.parseColor("#999999")
                it.zeroLineWidth = 1f
                it.axisLineWidth = 1f
                it.axisLineColor = Color.parseColor("#999999")
                it.valueFormatter = object:IAxisValueFormatter{
                    override fun getFormattedValue(value: Float, ax: AxisBase?): String {
                        return value.toInt().toString()
                    }
                }
            }

            // One entry per record, with the list index as x and `v_count` as y; a third record
            // with `v_count` 4500 becomes Entry(2f, 4500f), and an empty record list leaves the
            // chart with no points.
            val values = ArrayList<Entry>()
            for(index in 0 until vocabTestBean.record.size) {
                values.add(Entry(index.toFloat(), vocabTestBean.record[index].v_count.toFloat()))
            }

            // The y range is fixed at 0 to 12000, so the scale does not follow the data.
            axisLeft.axisMaximum = 12000f
            // Rounds half up before printing: 2399.7 becomes 2400.2, then 2400.
            axisLeft.valueFormatter = object : IAxisValueFormatter{
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return (value.toDouble() + 0.5).toInt().toString()
                }
            }

            // Record times are in seconds, so they are multiplied by 1000 to milliseconds for Date
            // and then printed as month/day.
            xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return TimeUtils.date2String(Date(vocabTestBean.record[value.toInt()].time * 1000), SimpleDateFormat("MM/dd"))
                }
            }

            // The label is empty because the legend is disabled above.
            val dataSet = LineDataSet(values, "")

            dataSet.color = ContextCompat.getColor(this, R.color.bg_4d)
            dataSet.setCircleColor(ContextCompat.getColor(this, R.color.bg_4d))

            dataSet.lineWidth = 2f
            dataSet.circleRadius = 4f
            dataSet.setDrawCircles(true)
            dataSet.setDrawCircleHole(true)

            //是否设置折线图的填充
            dataSet.setDrawFilled(true)
            //设置折线图线条上是否显示数值
            dataSet.setDrawValues(false)
            //设置折线图填充的背景
            dataSet.fillDrawable = ContextCompat.getDrawable(this, R.drawable.bg_word_record_chart_gradient)

            dataSet.formLineWidth = 1f
            dataSet.formSize = 15f

            // LINEAR draws straight segments between points rather than curves.
            dataSet.mode = LineDataSet.Mode.LINEAR
            dataSet.highLightColor = Color.parseColor("#604d93fd")
            dataSet.highlightLineWidth = 0.5f;

            it.data = LineData(dataSet)

            // Tooltip for a tapped point: `refreshContent` writes the point's y value as an
            // integer, and `getOffset` centres the view horizontally above the point, so an 80 by
            // 40 view is shifted by (-40, -48).
            object : MarkerView(this, R.layout.layout_word_record_market) {
                var title: TextView = findViewById(R.id.title)

                override fun refreshContent(e: Entry?, highlight: Highlight?) {
                    title.text = ""
                    title.text = e!!.y.toInt().toString()
                    super.refreshContent(e, highlight)
                }

                override fun getOffset(): MPPointF {
                    return MPPointF((-(width / 2)).toFloat(), -height * 1.2f)
                }
            }.apply {
                setChartView(this@VocabTestActivity.findViewById<LineChart>(R.id.lineChart))  // For bounds control
                it.marker = this
            }

            // Both axes animate over 1000 ms when the data is shown.
            it.animateXY(1000, 1000)
        }

        // The web layout stays hidden until the user taps start; each tap shows the layout and
        // loads the test URL again.
        findViewById<RelativeLayout>(R.id.web_layout).visibility = View.GONE
        findViewById<TextView>(R.id.start_test).setOnClickListener {
            findViewById<RelativeLayout>(R.id.web_layout).visibility = View.VISIBLE
            findViewById<WebView>(R.id.webView).loadUrl(vocabTestBean.test_url)
        }
    }

    /**
     * The ShareBean fields become a web share object, and the outcome is reported through
     * `onShareListener`.
     */
    override fun showShareDialog(bean: ShareBean) {
        ShareDialog(this, ShareObj.buildWebObj(bean.title, bean.description, bean.img, bean.url), onShareListener).show()
    }

    /**
     * Only success, failure and cancel are overridden, and each shows its own short toast.
     */
    private val onShareListener: OnShareListener = object : SimpleShareListener(){
        override fun onSuccess() {
            ToastUtils.showShort(R.string.share_success)
        }

        override fun onFailure(error: SocialError?) {
            ToastUtils.showShort(R.string.share_error)
        }

        override fun onCancel() {
            ToastUtils.showShort(R.string.share_cancel)
        }
    }

    /**
     * The progress bar is shown from the start of each page load until it finishes.
     */
    private val webViewClient = object : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }

        // Returning true keeps the WebView from navigating to the pseudo URL. The match ignores
        // case but must be the exact string, and every other URL gets the default handling.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The test page requests sharing by navigating to this pseudo URL
            if (StringUtils.equalsIgnoreCase(url, "http://share/")) {
                mPresenter.getShareData()
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        // Progress arrives as 0 to 100 and is copied straight into the progress bar.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
        }
    }
}
