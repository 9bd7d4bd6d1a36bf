/*
 * Shows a horizontally paged calendar of thirteen months and marks each day found in a date-keyed
 * map with that map's value. An outer horizontal RecyclerView holds one full-width page per Month,
 * and a PagerSnapHelper makes it stop on whole pages. Binding a page fills a nested seven-column
 * grid with Day cells, starting with blank cells for the weekday offset. The day adapter reads the
 * shared cardDay map each time a cell is bound, so a new map only shows after a rebind. The header
 * text and OnSelectorListener follow the page when a swipe settles or when the previous or next
 * button jumps.
 */
package com.prilevik.reciteword.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.prilevik.reciteword.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.layout_calendar.view.*

import me.lanmezo.libs.util.ScreenUtils
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class CalendarView : LinearLayout {

    /**
     * Keys are "yyyy-MM-dd" strings in the form Day.getDate builds; each value is shown as the
     * count text under that day.
     */
    private var cardDay = mapOf<String, String>()

    /**
     * A null map is ignored. Notifying the outer adapter rebinds each month page, which builds a
     * fresh day adapter that reads the new map.
     */
    fun setDatas(cardDay: Map<String, String>?) {
        if (cardDay != null) {
            this.cardDay = cardDay
            recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Holds thirteen months, oldest first, with next month last; the outer adapter uses this list
     * as its data.
     */
    private val dateList = ArrayList<Month>()

    var onSelectorListener: OnSelectorListener? = null

    @SuppressLint("SetTextI18n")
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflated with attachToRoot false and then added, so the synthetic recyclerView, date,
        // previous and next views are found inside this layout.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_calendar, this, false))

        val monthAdapter = getMonthAdapter()
        recyclerView.adapter = monthAdapter

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager

        // next month, the current month and the eleven months before it
        for (i in -1..11) {
            val calendar = Calendar.getInstance()
            // For example, in March 2024, i = -1 gives April 2024 and i = 11 gives April 2023.
            // Calendar.MONTH is zero-based, hence the + 1 on the next line.
            calendar.add(Calendar.MONTH, -i)
            val month = Month(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR))
            dateList.add(month)
        }

        // After reversing, index 0 is the oldest month and index 12 is next month, so swiping
        // forward moves forward in time.
        dateList.reverse()

        monthAdapter.datas = dateList

        // Each page is a full screen wide, so once the scroll is idle the first visible position
        // is the page on screen.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerView)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("SetTextI18n")
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The header and listener update only once the snap
                // helper has settled on a whole month page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val data = monthAdapter.getData(linearLayoutManager.findFirstVisibleItemPosition())
                    date.text = getEnglishMonth(data.month) + "  " + data.year.toString()
                    onSelectorListener?.onMonth(data)
                }
            }
        })

        previous.setOnClickListener {
            // Position 0 is the oldest month, so there is nothing before it.
            if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                recyclerView.scrollToPosition(linearLayoutManager.findFirstVisibleItemPosition() - 1)
                val data = monthAdapter.getData(linearLayoutManager.findFirstVisibleItemPosition() - 1)
                date.text = getEnglishMonth(data.month) + "  " + data.year.toString()
                // The jump fires no scroll-state change, so the month is reported here.
                onSelectorListener?.onMonth(data)
            }
        }

        next.setOnClickListener {
            // The last index holds next month, the newest page.
            if (linearLayoutManager.findFirstVisibleItemPosition() < dateList.size - 1) {
                recyclerView.scrollToPosition(linearLayoutManager.findFirstVisibleItemPosition() + 1)
                val data = monthAdapter.getData(linearLayoutManager.findFirstVisibleItemPosition() + 1)
                date.text = getEnglishMonth(data.month) + "  " + data.year.toString()
                onSelectorListener?.onMonth(data)
            }
        }

        // Index size - 2 is the current month (11 of 0..12), so the view opens on today's month
        // rather than next month.
        recyclerView.scrollToPosition(monthAdapter.datas.size - 2)
        val data = monthAdapter.getData(monthAdapter.datas.size - 2)
        date.text = getEnglishMonth(data.month) + "  " + data.year.toString()
        onSelectorListener?.onMonth(data)
    }

    /**
     * Both shorter constructors delegate to the three-argument one, so the layout and adapters are
     * always set up.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun getMonthAdapter(): RecyclerAdapter<Month, RecyclerHolder<*>> {
        return object : RecyclerAdapter<Month, RecyclerHolder<*>>() {
            override fun onCreateRecyclerHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> {
                val recyclerView = RecyclerView(parent.context)
                // Height fits six rows of 48sp day cells, the most rows a month can need with
                // blank leading cells.
                recyclerView.layoutParams = RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), SizeUtils.sp2px(48F) * 6)
                return RecyclerHolder.create(recyclerView)
            }

            override fun onBindRecyclerHolder(holder: RecyclerHolder<*>, mDatas: MutableList<Month>, position: Int) {
                val data = mDatas[position]
                val recyclerView = holder.itemView as RecyclerView
                // A new grid manager and day adapter are made on every bind, so a recycled page
                // keeps none of its old month's cells.
                recyclerView.layoutManager = GridLayoutManager(holder.context, 7)
                val dayAdapter = getDayAdapter()
                recyclerView.adapter = dayAdapter

                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, data.year)
                calendar.set(Calendar.MONTH, data.month - 1)
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                // DAY_OF_WEEK counts Sunday as 1, so the grid's first column is Sunday.
                val index = calendar.get(Calendar.DAY_OF_WEEK)

                val dayList = ArrayList<Day>()

                // empty cells before the weekday of the first day
                for (i in 0 until index - 1) {
                    // Day 0 marks a blank cell; the day adapter clears its texts and connectors.
                    dayList.add(Day(0, data.month, data.year))
                }

                // Moving from the 1st to the next month's 1st and back one day gives this month's
                // length; for February 2024 this yields 29.
                calendar.add(Calendar.MONTH, 1)
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                val maxDate = calendar.get(Calendar.DAY_OF_MONTH)

                for (d in 1..maxDate) {
                    dayList.add(Day(d, data.month, data.year))
                }

                dayAdapter.setDatas(dayList)

            }

        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun getDayAdapter(): CommonAdapter<Day> {
        return object : CommonAdapter<Day>() {
            override fun getLayoutId(): Int = R.layout.item_calendar_day
            override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, day: Day, position: Int) {
                // Each cell is one seventh of the screen wide, which matches the seven-column
                // grid.
                holder.itemView.layoutParams = RecyclerView.LayoutParams(ScreenUtils.getScreenWidth() / 7, SizeUtils.sp2px(48F))
                if (day.day != 0) {
                    holder.getTextView(R.id.day).setTextColor(ContextCompat.getColor(holder.context, R.color.text_f))
                    holder.getTextView(R.id.day).text = day.day.toString()
                    val date = day.getDate()
                    // A marked day first shows both connector views; the checks below hide them or
                    // restyle their ends by looking at the neighbouring dates in the map.
                    if (cardDay.containsKey(date)) {
                        holder.getTextView(R.id.count).text = cardDay[date]
                        holder.getView<View>(R.id.left).visibility = TextView.VISIBLE
                        holder.getView<View>(R.id.right).visibility = TextView.VISIBLE
                        // A marked day with no marked neighbour on either side gets a round
                        // background and no connectors.
                        if (cardDay.containsKey(date) && !cardDay.containsKey(getSpecifiedDayBefore(date)) && !cardDay.containsKey(getSpecifiedDayAfter(date))) {
                            holder.getTextView(R.id.day).setBackgroundResource(R.drawable.bg_66a3ff_r16)
                            holder.getView<View>(R.id.left).visibility = TextView.INVISIBLE
                            holder.getView<View>(R.id.right).visibility = TextView.INVISIBLE
                        }

                        // The previous day is marked but the next is not, so this cell ends a run
                        // and its right connector is restyled.
                        if (cardDay.containsKey(getSpecifiedDayBefore(date)) && !cardDay.containsKey(getSpecifiedDayAfter(date))) {
                            holder.getView<View>(R.id.right).setBackgroundResource(R.drawable.bg_66a3ff_r16_24)
                        }

                        // The next day is marked but the previous is not, so this cell starts a
                        // run and its left connector is restyled.
                        if (cardDay.containsKey(getSpecifiedDayAfter(date)) && !cardDay.containsKey(getSpecifiedDayBefore(date))) {
                            holder.getView<View>(R.id.left).setBackgroundResource(R.drawable.bg_66a3ff_r16_13)
                        }
                    } else {
                        holder.getTextView(R.id.count).text = ""
                        holder.getView<View>(R.id.left).visibility = TextView.INVISIBLE
                        holder.getView<View>(R.id.right).visibility = TextView.INVISIBLE
                    }

                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    // The date string is parsed back to a Date only to compare it with today;
                    // today's text colour and background then override the styling above.
                    if (TimeUtils.isToday(simpleDateFormat.parse(date))) {
                        holder.getTextView(R.id.day).setTextColor(ContextCompat.getColor(holder.context, R.color.text_4d))
                        holder.getTextView(R.id.day).setBackgroundResource(R.drawable.bg_f_r16)
                    }
                } else {
                    // Clearing the background matters because cells are reused and may have held a
                    // day's styling before.
                    holder.getTextView(R.id.day).setBackgroundResource(0)
                    holder.getTextView(R.id.day).text = ""
                    holder.getTextView(R.id.count).text = ""
                    holder.getView<View>(R.id.left).visibility = TextView.INVISIBLE
                    holder.getView<View>(R.id.right).visibility = TextView.INVISIBLE
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun getSpecifiedDayBefore(specifiedDay: String): String {
        val c = Calendar.getInstance()
        var date: Date? = null
        try {
            date = SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        c.time = date
        val day = c.get(Calendar.DATE)
        // Calendar is lenient by default, so day - 1 on the 1st rolls back a month: "2024-03-01"
        // gives "2024-02-29".
        c.set(Calendar.DATE, day - 1)

        return SimpleDateFormat("yyyy-MM-dd").format(c.time)
    }

    @SuppressLint("SimpleDateFormat")
    fun getSpecifiedDayAfter(specifiedDay: String): String {
        val c = Calendar.getInstance()
        var date: Date? = null
        try {
            date = SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        c.time = date
        val day = c.get(Calendar.DATE)
        // As with the previous-day helper, day + 1 past the month's end rolls over: "2024-01-31"
        // gives "2024-02-01".
        c.set(Calendar.DATE, day + 1)

        return SimpleDateFormat("yyyy-MM-dd").format(c.time)
    }

    /**
     * Takes a one-based month number as stored in Month; any value outside 1..12 gives an empty
     * string.
     */
    private fun getEnglishMonth(month: Int): String {
        return when (month) {
            1 -> "January"
            2 -> "February"
            3 -> "March"
            4 -> "April"
            5 -> "May"
            6 -> "June"
            7 -> "July"
            8 -> "August"
            9 -> "September"
            10 -> "October"
            11 -> "November"
            12 -> "December"
            else -> ""
        }
    }

    /**
     * month is one-based (1 = January), as built from Calendar.MONTH + 1.
     */
    class Month(val month: Int, val year: Int)

    /**
     * day is 0 for blank cells before the 1st and otherwise the day of the month.
     */
    class Day(val day: Int, val month: Int, val year: Int) {
        fun getDate(): String {
            var day = day.toString()
            var month = month.toString()
            // Zero-padding gives the same "yyyy-MM-dd" form as the cardDay keys; Day(5, 3, 2024)
            // gives "2024-03-05".
            if (this.day < 10) {
                day = "0$day"
            }
            if (this.month < 10) {
                month = "0$month"
            }
            return "$year-$month-$day"
        }
    }

    /**
     * onMonth gets the page's Month on each header change from a settled swipe or a button jump.
     */
    interface OnSelectorListener {
        fun onMonth(month: Month)
        fun onDay(day: Day)
    }
}
