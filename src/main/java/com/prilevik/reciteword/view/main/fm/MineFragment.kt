package com.prilevik.reciteword.view.main.fm

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chenenyu.router.Router
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicFragment
import com.prilevik.reciteword.bean.MineBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.MessageDao
import com.prilevik.reciteword.helper.DialogHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.rw.GlideApp
import com.prilevik.reciteword.service.ApiService
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.utils.CalendarReminderUtils
import com.prilevik.reciteword.view.dialog.ImageDialog
import com.prilevik.reciteword.view.main.MainActivity
import me.lanmezo.libs.util.BarUtils
import me.lanmezo.libs.util.PermissionUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.ShapeImageView
import java.util.Calendar

class MineFragment : BasicFragment(), SwipeRefreshLayout.OnRefreshListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Adds a top margin equal to the status bar height, so the title row sits below it.
        BarUtils.addMarginTopEqualStatusBarHeight(find<RelativeLayout>(R.id.mine_title))
        find<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        find<RelativeLayout>(R.id.message).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Router.build("/message").go(this@MineFragment)
            }
        })
        // The dialog shows Contracts.user's image, not the head_img from the latest mineInfo
        // response, and throws if Contracts.user is null.
        find<ShapeImageView>(R.id.header).setOnClickListener{
            ImageDialog(activity!!, Contracts.user!!.head_img).show()
        }
        find<TextView>(R.id.feedback).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Router.build("/feedback").go(this@MineFragment.activity)
            }

        })
        find<TextView>(R.id.about_me).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Router.build("/about").go(this@MineFragment.activity)
            }

        })
        find<RelativeLayout>(R.id.header_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Router.build("/setting").go(this@MineFragment.activity)
            }

        })
        find<ImageView>(R.id.setting).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Router.build("/setting").go(this@MineFragment.activity)
            }

        })
        find<TextView>(R.id.learning_record).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Learning record and collection open only when the host activity allows it;
                // otherwise the tap does nothing here.
                if (isAccessible()){
                    Router.build("/word/record").go(this@MineFragment.activity)
                }
            }

        })
        find<TextView>(R.id.my_collection).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (isAccessible()){
                    Router.build("/word/collect").go(this@MineFragment.activity)
                }
            }

        })
        find<TextView>(R.id.feedback).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Router.build("/feedback").go(this@MineFragment.activity)
            }

        })
        find<TextView>(R.id.good_reputation).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=" + activity!!.packageName)
                // resolveActivity returns null when no installed app handles a market: link. The
                // toast then replaces a call that would throw ActivityNotFoundException.
                if (intent.resolveActivity(activity!!.packageManager) != null) {
                    startActivity(intent)
                } else {
                    ToastUtils.showShort(R.string.no_install_market_hint)
                }
            }

        })
        find<ImageView>(R.id.mine_bottom).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Router.build("/web").with("URL", ApiService.MINE_SHARE).go(this@MineFragment.activity)
            }
        })
        find<TextView>(R.id.daily_reminder).setOnClickListener{
            // Nothing in onGranted runs until the calendar group is granted. A refusal only shows
            // the toast in onDenied.
            PermissionUtils.permission("android.permission-group.CALENDAR")
                .rationale(object : PermissionUtils.OnRationaleListener{
                    override fun rationale(shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
                        DialogHelper.showCalendarPermissionsHint(activity!!, shouldRequest)
                    }
                })
                .callback(object : PermissionUtils.SimpleCallback{
                    @SuppressLint("SetTextI18n")
                    override fun onGranted() {
                        // The dialog opens at the time already shown, read as "HH:mm". If the text
                        // is empty or has no colon, parsing throws and the remaining value stays
                        // 0. If the hour parses but the minute fails, the dialog opens at that
                        // hour with minute 0.
                        var hourResult = 0
                        var minuteResult = 0
                        try {
                            hourResult = find<TextView>(R.id.daily_reminder_time).text.split(":")[0].toInt()
                            minuteResult = find<TextView>(R.id.daily_reminder_time).text.split(":")[1].toInt()
                        }catch (e: Exception){}
                        val dialog = TimePickerDialog(activity, TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                            val hourResultStr = if (hourOfDay < 10) "0$hourOfDay" else hourOfDay.toString()
                            val minuteResultStr = if (minute < 10) "0$minute" else minute.toString()
                            find<TextView>(R.id.daily_reminder_time).text = "$hourResultStr:$minuteResultStr"
                            setRemindTime(find<TextView>(R.id.daily_reminder_time).text.toString())
                            val cal = Calendar.getInstance()
                            val nowHour = cal.get(Calendar.HOUR_OF_DAY)
                            // The picked time is compared by hour and minute only. For example, at
                            // 21:30 picking 08:00 schedules the first reminder for 08:00 tomorrow,
                            // while picking 22:00 schedules it for today.
                            if (hourOfDay < nowHour || (hourOfDay == nowHour && minute < cal.get(Calendar.MINUTE))) {
                                //选择的定时时间小于当前时间，则从明天开始提醒
                                cal.add(Calendar.DAY_OF_YEAR, 1)
                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                cal.set(Calendar.MINUTE, minute)
                            } else {
                                //选择的定时时间大于当前时间，则从当天开始提醒
                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                                cal.set(Calendar.MINUTE, minute)
                            }
                            CalendarReminderUtils.addCalendarEvent(activity!!, "每日复习提醒", "单词必须过，每日复习提醒。更多设置请打开APP", cal.timeInMillis, 10)
                        }, hourResult, minuteResult, true)
                        // Cancelling the picker deletes any event with this title. The title must
                        // stay identical to the one passed to addCalendarEvent, or the earlier
                        // reminder is left in place.
                        dialog.setOnCancelListener(object : DialogInterface.OnCancelListener{
                            override fun onCancel(dialog: DialogInterface) {
                                CalendarReminderUtils.deleteCalendarEvent(activity!!, "每日复习提醒")
                            }
                        })
                        dialog.show()
                    }

                    override fun onDenied() {
                        ToastUtils.showShort("未取得日历权限，无法设置每日提醒时间")
                    }

                }).request()

        }
    }

    /**
     * Refreshing on both resume and unhide keeps the data current. A fragment shown again with
     * show/hide gets onHiddenChanged rather than onResume.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            onRefresh()
        }
    }

    /**
     * The unread badge comes from the local message table. A count of 0 hides it instead of
     * showing "0".
     */
    override fun onRefresh() {
        val unread = DBManager.getMessageDao().queryBuilder()
            .where(MessageDao.Properties.Read.eq(false))
            .count()
        if (unread > 0){
            find<TextView>(R.id.message_count).visibility = View.VISIBLE
            find<TextView>(R.id.message_count).text = unread.toString()
        }else{
            find<TextView>(R.id.message_count).visibility = View.GONE
        }
        // Both callbacks clear the refresh spinner, so a failed request cannot leave it spinning.
        // On success, user_remind overwrites the reminder time text that the picker reads.
        addDisposable(Services.api.mineInfo(Contracts.bookId), object : HttpObserver<MineBean>(){
            override fun onSuccess(t: MineBean) {
                find<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                GlideApp.with(activity!!).load(t.head_img).placeholder(R.drawable.ic_header).error(R.drawable.ic_header).into(find<ShapeImageView>(R.id.header))
                find<TextView>(R.id.user_name).text = t.nickname
                find<TextView>(R.id.slogan).text = t.declaration
                find<TextView>(R.id.integral).text = t.user_growth.toString()
                find<TextView>(R.id.push_card).text = t.user_card
                find<TextView>(R.id.brush_word).text = t.user_recite_number
                find<TextView>(R.id.daily_reminder_time).text = t.user_remind
            }

            override fun onError(e: Exception) {
                find<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * This assumes the host activity is MainActivity. Any other host throws ClassCastException on
     * a tap.
     */
    private fun isAccessible(): Boolean {
        return (activity as MainActivity).isAccessible()
    }

    fun setRemindTime(remindTime: String) {
        addDisposable(Services.api.setRemindTime(remindTime), object : HttpObserver<Any>(){
            override fun onSuccess(t: Any) {
                ToastUtils.showShort(R.string.save_success)
            }

            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
            }
        })
    }
}

// Looks up a view in the fragment's inflated layout.
private inline fun <reified T : View> MineFragment.find(id: Int): T {
    // view!! throws if this runs before the layout is inflated or after the view is destroyed.
    // Both network callbacks use this lookup.
    val found: View = view!!.findViewById(id)
    return found as T
}
