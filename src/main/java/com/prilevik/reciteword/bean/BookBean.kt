package com.prilevik.reciteword.bean

/**
 * is_plan and is_selector are mutable and part of equals/hashCode, so changing either changes
 * equality and hash.
 */
data class BookBean(
    val id: Long,
    val bid: String,
    val title: String,
    val category: String,
    val cover: String,
    val size: Int,
    val word_count: Int,
    val sur_nums: Int,
    val offline_url: String,
    var is_plan: Int,
    var is_selector: Boolean
)
/*
{
    "ret": 0,
    "resultList": [
        {
            "id": "105",
            "bid": "28237",
            "title": "电子访问网络-模板用",
            "category": "TOEFL",
            "size": "33506416",
            "word_count": "40",
            "sur_nums": 38
        }
    ]
}
*/
