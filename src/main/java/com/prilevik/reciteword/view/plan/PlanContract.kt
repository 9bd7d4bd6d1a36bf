/*
 * Defines the study plan screen's contract. The presenter loads the plan for the current book,
 * saves a new plan for a chosen book and sets a reminder time. The view shows the plan, reacts to
 * a successful save and sets up a wheel picker.
 */
package com.prilevik.reciteword.view.plan

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.BookBean
import com.prilevik.reciteword.bean.PlanBean
import me.lanmezo.widget.WheelView

class PlanContract {

    interface View : BasicView {
        /**
         * 显示学习计划
         */
        fun showPlan(planBean: PlanBean)

        /**
         * 保存计划成功
         */
        fun showSavePlanSuccess()

        /**
         * 初始化选择器
         */
        fun initWheelView(wheelView: WheelView<*>)
    }

    abstract class Presenter : BasicPresenter<View>() {
        /**
         * 保存计划
         */
        abstract fun savePlan(bookBean: BookBean, planned_days: Int, word_num: Int, comp_time: String)

        /**
         * 获取学习计划
         */
        abstract fun getPlanIndex()

        /**
         * 提醒时间
         */
        abstract fun setRemindTime(remindTime: String)
    }

}
