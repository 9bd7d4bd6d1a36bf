/*
 * Holds a title and BookBean list; as a plain class it compares by identity.
 */
package com.prilevik.reciteword.bean

class WordBookListBean(title: String, info: List<BookBean>) {
    val title: String = title
    val info: List<BookBean> = info
}
