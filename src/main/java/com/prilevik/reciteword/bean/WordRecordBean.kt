/*
 * Holds five string fields plus a list of time and count records.
 */
package com.prilevik.reciteword.bean

data class WordRecordBean(
    val con_num: String, val cum_words: String, val username: String,
    val photo: String, val d_content: String, val record: List<RecordBean>
) {

    /**
     * Here time is an Int, unlike the Long in VocabTestBean.Record.
     */
    data class RecordBean(val time: Int, val count: Int)
}
