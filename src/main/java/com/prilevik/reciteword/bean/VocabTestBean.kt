/*
 * Holds a list of timestamped count records alongside two URL strings.
 */
package com.prilevik.reciteword.bean

data class VocabTestBean(val record: List<Record>, val share_url: String, val test_url: String) {

    data class Record(val time: Long, val v_count: Int)
}
