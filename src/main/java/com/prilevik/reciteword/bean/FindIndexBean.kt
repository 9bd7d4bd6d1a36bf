/*
 * Nests the recommendation index data: exam-grouped link lists, banner entries and recommended
 * links, with each link item holding a title, id and link.
 */
package com.prilevik.reciteword.bean

//推荐index数据
data class FindIndexBean (
    var testEncy: TestEncyBean,
    var adv: List<AdvBean>,//Banner数据
    var rec: List<ListBean>
){

    data class TestEncyBean (
        val toefl: List<ListBean>,
        val ielts: List<ListBean>,
        val gmat: List<ListBean>,
        val gre: List<ListBean>
    )

    data class AdvBean (
        val title: String,
        val content: String,
        val b_image: String,
        val link: String
    )

    /**
     * Shared item type for all four exam lists and for rec.
     */
    data class ListBean (
        val title: String,
        val id: Long,
        val link: String
    )
}
