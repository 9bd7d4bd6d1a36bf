/*
 * Bundles a BookBean list, a nested UserPlan and two strings; plan_comple_time and both UserPlan
 * counts are mutable.
 */
package com.prilevik.reciteword.bean

data class PlanBean(
    val book_list: List<BookBean>,
    val user_plan: UserPlan,
    val rem_time: String,
    var plan_comple_time: String
) {
    data class UserPlan(
        var remaining_days: Int,
        var recite_words: Int
    )
}
