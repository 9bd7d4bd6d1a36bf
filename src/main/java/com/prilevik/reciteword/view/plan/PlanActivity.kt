/*
 * Screen where the user picks a word book and a daily pace, then saves a study plan. getPlanIndex
 * is requested in onBindData, and the presenter answers through showPlan, which stores the
 * PlanBean in mPlanBean, chooses mBookBean and fills the book grid and the two linked wheels (days
 * and words per day). Book clicks, wheel moves and the exam-date picker each rewrite
 * remaining_days, recite_words and plan_comple_time in mPlanBean.user_plan and redraw plan_text.
 * The action bar button passes these values to savePlan. mPlanBean is lateinit, so these handlers
 * assume showPlan has already run.
 */
package com.prilevik.reciteword.view.plan

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker

import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.BookBean
import com.prilevik.reciteword.bean.PlanBean
import com.prilevik.reciteword.service.Services

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import me.lanmezo.libs.util.HtmlUtils
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.WheelView
import me.lanmezo.widget.picker.DatePickerView
import me.lanmezo.widget.picker.DayWheelView
import me.lanmezo.widget.picker.MonthWheelView
import me.lanmezo.widget.picker.OptionsPickerView
import me.lanmezo.widget.picker.YearWheelView
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

@SuppressLint("SetTextI18n", "SimpleDateFormat")
@Route(value = ["/plan"])
class PlanActivity : ActionBarActivity<PlanPresenter>(), PlanContract.View {
    /**
     * plan_comple_time is written with this pattern by getNextDate and parsed back with it when
     * saving, so both sides must keep the same pattern.
     */
    private val format = SimpleDateFormat("yyyy年MM月dd日")
    /**
     * Each grid cell looks selected when the book is in the saved plan (is_plan == 1) or is the
     * current pick (is_selector), so the planned book stays highlighted even after another book is
     * clicked.
     */
    private val bookAdapter: CommonAdapter<BookBean> by lazy {
        object : CommonAdapter<BookBean>() {
            override fun convert(holder: RecyclerHolder<*>, bookBean: BookBean, position: Int) {
                if (bookBean.is_plan == 1) {
                    holder.getView<View>(R.id.is_plan).visibility = View.VISIBLE
                } else {
                    holder.getView<View>(R.id.is_plan).visibility = View.GONE
                }
                if (bookBean.is_plan == 1 || bookBean.is_selector) {
                    holder.getImageView(R.id.bg).setImageResource(R.drawable.bg_selector_item_pressed)
                    holder.getTextView(R.id.book).setTextColor(
                            ContextCompat.getColor(holder.context,
                                    R.color.text_f))
                    holder.getTextView(R.id.count).setTextColor(
                            ContextCompat.getColor(holder.context,
                                    R.color.text_f))
                } else {
                    holder.getImageView(R.id.bg).setImageResource(R.drawable.bg_selector_item_normal)
                    holder.getTextView(R.id.book).setTextColor(
                            ContextCompat.getColor(holder.context,
                                    R.color.text_3))
                    holder.getTextView(R.id.count).setTextColor(
                            ContextCompat.getColor(holder.context,
                                    R.color.text_9))
                }
                holder.getTextView(R.id.book).text = bookBean.title
                holder.getTextView(R.id.count).text = "${bookBean.word_count}个单词"
                holder.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        mBookBean = bookBean
                        // Picking a book resets the pace to 20 words a day; integer division
                        // truncates, so 1010 remaining words give 50 days.
                        mPlanBean.user_plan.recite_words = 20
                        mPlanBean.user_plan.remaining_days = mBookBean!!.sur_nums / mPlanBean.user_plan.recite_words
                        mPlanBean.plan_comple_time = getNextDate(mPlanBean.user_plan.remaining_days)
                        // Only the clicked position keeps is_selector, which clears the mark on
                        // the previous pick before the grid is redrawn.
                        datas.forEachIndexed { index, _ ->
                            datas[index].is_selector = index == position
                        }
                        // Index i of this list pairs with index i of mReciteNumber, so both wheels
                        // describe one plan per row; with 300 remaining words the rows begin 60,
                        // 30, 20, 15 days and end at 300 / 1000 = 0.
                        val list = mutableListOf<Int>()
                        mReciteNumber.forEach {
                            list.add(mBookBean!!.sur_nums / it)
                        }
                        optionsPickerView.setData(list, mReciteNumber)

                        // 20 sits at index 3 of mReciteNumber, so both wheels move to row 3 to
                        // match the pace set above.
                        val index = mReciteNumber.indexOf(mPlanBean.user_plan.recite_words)
                        optionsPickerView.optionsWv1.setSelectedItemPosition(index)
                        optionsPickerView.optionsWv2.setSelectedItemPosition(index)

                        // RadioGroup.check fires the change listener only when the checked id
                        // changes, so plan_text is redrawn here too.
                        findViewById<RadioGroup>(R.id.change_plan).check(R.id.wordbook_plan)
                        findViewById<TextView>(R.id.plan_text).text =
                                HtmlUtils.fromHtml(findViewById<TextView>(R.id.plan_text),
                                        "${mBookBean!!.title}${mBookBean!!.word_count}(剩余${mBookBean!!.sur_nums}个)，计划完成时间<font color=\"#4d93fd\">${mPlanBean.plan_comple_time}</font>")

                        // The whole grid is redrawn because the previous pick's cell changes as
                        // well as the clicked one.
                        notifyDataSetChanged()
                    }
                })
            }

            override fun getLayoutId(): Int {
                return R.layout.item_plan_book
            }
        }
    }

    /**
     * The book the plan is built for; null until showPlan or a grid click sets it.
     */
    var mBookBean: BookBean? = null
    lateinit var mPlanBean: PlanBean

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_plan)
        actionBarSubtitle.setText(R.string.determine)
        actionBarSubtitle.setTextColor(ContextCompat.getColor(this, R.color.text_4d))
        actionBarSubtitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Before the plan has loaded no book is chosen either, which the check below says.
                if (this@PlanActivity::mPlanBean.isInitialized && mPlanBean.user_plan.remaining_days <= 0) {
                    ToastUtils.showShort("请选择计划")
                    return
                }

                // The completion date text is parsed with format and divided by 1000, so the
                // server gets epoch seconds as a string.
                if (null != mBookBean) {
                    mPresenter.savePlan(mBookBean!!, mPlanBean.user_plan.remaining_days,
                            mPlanBean.user_plan.recite_words, (TimeUtils.string2Millis(mPlanBean.plan_comple_time, format) / 1000).toString())
                } else {
                    ToastUtils.showShort(R.string.please_select_a_book_first)
                }
            }
        })

        findViewById<RecyclerView>(R.id.bookView).setPadding(SizeUtils.sp2px(10f), SizeUtils.sp2px(10f), SizeUtils.sp2px(10f), SizeUtils.sp2px(10f))
        // Books are laid out in a three-column grid.
        findViewById<RecyclerView>(R.id.bookView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.bookView).adapter = bookAdapter

        // Grid clicks and showPlan use this view, so it must be assigned before data arrives.
        optionsPickerView = findViewById<OptionsPickerView<Int>>(R.id.optionsPickerView)
        val optionsWv1 = optionsPickerView.optionsWv1
        val optionsWv2 = optionsPickerView.optionsWv2

        findViewById<TextView>(R.id.plan_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // If plan_time does not hold numeric "hour:minute" text, the parse fails and the
                // dialog opens at whatever was parsed so far, 00:00 at worst.
                var hour: Int = 0
                var min: Int = 0
                try {
                    hour = Integer.parseInt(findViewById<TextView>(R.id.plan_time).text.split(":")[0])
                    min = Integer.parseInt(findViewById<TextView>(R.id.plan_time).text.split(":")[1])
                } catch (e: Exception) {
                }
                val dialog = TimePickerDialog(this@PlanActivity, object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker, hour: Int, minute: Int) {
                        // Pads to two digits, so 7 and 5 become "07:05", the same form the opening
                        // parse reads back.
                        var hourText = if (hour < 10) "0" + hour else hour.toString()
                        var minuteText = if (minute < 10) "0" + minute else minute.toString()
                        findViewById<TextView>(R.id.plan_time).text = hourText + ":" + minuteText
                        mPresenter.setRemindTime(findViewById<TextView>(R.id.plan_time).text.toString())
                    }
                }, hour, min, true)
                dialog.show()
            }

        })

        // The word-book tab shows the pace wheels and a completion date; the other tab shows the
        // exam-date picker and the days and words per day.
        findViewById<RadioGroup>(R.id.change_plan).setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.wordbook_plan) {
                findViewById<LinearLayout>(R.id.word_book_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE
                findViewById<TextView>(R.id.plan_text).text =
                        HtmlUtils.fromHtml(findViewById<TextView>(R.id.plan_text),
                                "${mBookBean!!.title}${mBookBean!!.word_count}(剩余${mBookBean!!.sur_nums}个)，计划完成时间<font color=\"#4d93fd\">${mPlanBean.plan_comple_time}</font>")
            } else {
                findViewById<LinearLayout>(R.id.word_book_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.date_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.plan_text).text =
                        HtmlUtils.fromHtml(findViewById<TextView>(R.id.plan_text),
                                "${mBookBean!!.title}${mBookBean!!.word_count}(剩余${mBookBean!!.sur_nums}个)，计划用时${mPlanBean.user_plan.remaining_days}天，<font color=\"#4d93fd\">每天背诵${mPlanBean.user_plan.recite_words}个</font>")
            }
        })

        val yearWheelView = findViewById<YearWheelView>(R.id.wv_year)
        initWheelView(yearWheelView)
        val monthWheelView = findViewById<MonthWheelView>(R.id.wv_month)
        initWheelView(monthWheelView)
        val dayWheelView = findViewById<DayWheelView>(R.id.wv_day)
        initWheelView(dayWheelView)

        initWheelView(optionsWv1)
        initWheelView(optionsWv2)

        // Both wheels hold lists of equal length from setData; moving one animates the other to
        // the same row over 500 ms so days and words stay paired.
        optionsWv1.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<Int> {
            override fun onItemSelected(wheelView: WheelView<Int>, data: Int, position: Int) {
                optionsWv2.setSelectedItemPosition(position, true, 500)
                if (null != mBookBean) {
                    // Days and words are read by position from each wheel rather than from data,
                    // so both values come from the same row.
                    mPlanBean.user_plan.remaining_days = wheelView.getItemData(position)
                    mPlanBean.user_plan.recite_words = optionsWv2.getItemData(position)
                    mPlanBean.plan_comple_time = getNextDate(mPlanBean.user_plan.remaining_days)
                    findViewById<TextView>(R.id.plan_text).text =
                            HtmlUtils.fromHtml(findViewById<TextView>(R.id.plan_text),
                                    "${mBookBean!!.title}${mBookBean!!.word_count}(剩余${mBookBean!!.sur_nums}个)，计划完成时间<font color=\"#4d93fd\">${mPlanBean.plan_comple_time}</font>")
                }
            }

        })

        optionsWv2.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<Int> {
            override fun onItemSelected(wheelView: WheelView<Int>, data: Int, position: Int) {
                optionsWv1.setSelectedItemPosition(position, true, 500)
                if (null != mBookBean) {
                    mPlanBean.user_plan.remaining_days = optionsWv1.getItemData(position)
                    mPlanBean.user_plan.recite_words = wheelView.getItemData(position)
                    mPlanBean.plan_comple_time = getNextDate(mPlanBean.user_plan.remaining_days)
                    findViewById<TextView>(R.id.plan_text).text =
                            HtmlUtils.fromHtml(findViewById<TextView>(R.id.plan_text),
                                    "${mBookBean!!.title}${mBookBean!!.word_count}(剩余${mBookBean!!.sur_nums}个)，计划完成时间<font color=\"#4d93fd\">${mPlanBean.plan_comple_time}</font>")
                }
            }
        })

        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to give the 1 to 12 value the picker takes.
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DATE)
        // Exam dates can be chosen from this year through eight years ahead.
        findViewById<DatePickerView>(R.id.datePickerView).setYearRange(year, year + 8)
        findViewById<DatePickerView>(R.id.datePickerView).selectedDay = day
        findViewById<DatePickerView>(R.id.datePickerView).selectedMonth = month
        findViewById<DatePickerView>(R.id.datePickerView).selectedYear = year

        findViewById<DatePickerView>(R.id.datePickerView).setOnDateSelectedListener(object : DatePickerView.OnDateSelectedListener {
            override fun onDateSelected(view: DatePickerView, year: Int, month: Int, day: Int, date: Date?) {
                // Dates before the present moment are rejected with a prompt.
                if (date!!.time < TimeUtils.getNowMills()) {
                    ToastUtils.showShort("请选择未来考试的日期")
                    return
                }
                if (null != mBookBean) {
                    if (date.time > TimeUtils.getNowMills()) {
                        // The day count comes from calendar boundaries, not elapsed hours; with
                        // 1000 words left and 30 days this gives 1000 / 30 = 33 words a day.
                        mPlanBean.user_plan.remaining_days = differentDays(TimeUtils.getNowDate(), date)
                        mPlanBean.user_plan.recite_words = mBookBean!!.sur_nums / mPlanBean.user_plan.remaining_days
                        mPlanBean.plan_comple_time = getNextDate(mPlanBean.user_plan.remaining_days)
                        findViewById<TextView>(R.id.plan_text).text =
                                HtmlUtils.fromHtml(findViewById<TextView>(R.id.plan_text),
                                        "${mBookBean!!.title}${mBookBean!!.word_count}(剩余${mBookBean!!.sur_nums}个)，计划用时${mPlanBean.user_plan.remaining_days}天，<font color=\"#4d93fd\">每天背诵${mPlanBean.user_plan.recite_words}个</font>")
                    }
                }
            }

        })
    }

    lateinit var optionsPickerView: OptionsPickerView<Int>
    /**
     * Words-per-day choices offered on the second wheel; their order sets wheel rows, and the book
     * click looks up 20 here by value.
     */
    val mReciteNumber: ArrayList<Int> = arrayListOf(5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 100, 200, 300, 500, 1000)

    /**
     * Shared look for all five wheels: equal width share of the row, five visible items, flat,
     * with a thin divider.
     */
    override fun initWheelView(wheelView: WheelView<*>) {
        wheelView.layoutParams = (LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        wheelView.isAutoFitTextSize = (true)
        wheelView.visibleItems = (5)
        wheelView.isCurved = (false)
        wheelView.isSoundEffect = (true)

        wheelView.selectedItemTextColorRes = R.color.text_4d
        wheelView.normalItemTextColorRes = R.color.text_9

        wheelView.setTextSize(16f, true)
        wheelView.setLineSpacing(15f, true)

        wheelView.isShowDivider = (true)
        wheelView.setDividerHeight(0.5f, true)
        wheelView.dividerColorRes = R.color.line_eceaea
    }

    /**
     * Only starts loading; the result comes back through showPlan.
     */
    override fun onBindData() {
        mPresenter.getPlanIndex()
    }

    /**
     * If several books have is_plan == 1 the last one wins; with none, the first book is picked,
     * so book_list must not be empty in that case.
     */
    override fun showPlan(planBean: PlanBean) {
        var hasPlanBook = false
        mPlanBean = planBean
        for (bean in planBean.book_list) {
            if (bean.is_plan == 1) {
                bean.is_selector = true
                mBookBean = bean
                hasPlanBook = true
            }
        }
        // A stored pace of 0 is taken as unset and replaced by 20.
        if (planBean.user_plan.recite_words == 0) {
            planBean.user_plan.recite_words = 20
        }
        if (!hasPlanBook) {
            mBookBean = planBean.book_list[0]
            mBookBean!!.is_selector = true
        }
        bookAdapter.setDatas(planBean.book_list)
        if (null != mBookBean) {
            var dayCounts: MutableList<Int> = mutableListOf<Int>()
            mReciteNumber.forEach {
                dayCounts.add(mBookBean!!.sur_nums / it)
            }
            // The wheels are filled for the chosen book but not moved to a row, and the completion
            // date shown is the one from the server rather than a recalculated one.
            optionsPickerView.setData(dayCounts, mReciteNumber)
            findViewById<TextView>(R.id.plan_text).text =
                    HtmlUtils.fromHtml(findViewById<TextView>(R.id.plan_text),
                            "${mBookBean!!.title}${mBookBean!!.word_count}(剩余${mBookBean!!.sur_nums}个), 计划完成时间<font color=\"#4d93fd\">${planBean.plan_comple_time}</font>")
        }
    }


    override fun showSavePlanSuccess() {
        // Clears the activity stack before opening the main route, so back does not return to this
        // screen.
        Services.activityManager.finishAllActivity()
        Router.build("/main").go(this)
    }

    /**
     * Adds days to today's day of year; Calendar's lenient mode rolls past the year end, so day
     * 364 plus 5 lands on day 4 or 3 of the next year, depending on leap years. The time of day
     * stays the current one.
     */
    fun getNextDate(days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + days)
        return format.format(calendar.time)
    }

    /**
     * Counts day-of-year boundaries between two dates, ignoring the time of day. For different
     * years it adds 365 or 366 for each year from year1 up to, not including, year2, then adds
     * day2 - day1; from day 365 of a non-leap year to day 2 of the next, 365 + (2 - 365) = 2. If
     * date2 is earlier, the result is negative.
     */
    private fun differentDays(date1: Date, date2: Date): Int {
        val cal1 = Calendar.getInstance()
        cal1.time = date1

        val cal2 = Calendar.getInstance()
        cal2.time = date2
        val day1 = cal1.get(Calendar.DAY_OF_YEAR)
        val day2 = cal2.get(Calendar.DAY_OF_YEAR)

        val year1 = cal1.get(Calendar.YEAR)
        val year2 = cal2.get(Calendar.YEAR)
        if (year1 != year2)
        //不同年
        {
            var timeDistance = 0
            var i = year1
            while (i < year2) {
                // Gregorian rule: every fourth year is a leap year, except centuries not divisible
                // by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)
                //闰年
                {
                    timeDistance += 366
                } else
                //不是闰年
                {
                    timeDistance += 365
                }
                i++
            }
            return timeDistance + (day2 - day1)
        } else
        //同一年
        {
            val i = day2 - day1
            println("判断day2 - day1 : $i")
            return i
        }
    }

    override fun getLayoutId() = R.layout.activity_plan
}
