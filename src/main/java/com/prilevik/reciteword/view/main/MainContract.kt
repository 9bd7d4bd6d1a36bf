/*
 * Declares the main screen's roles: the presenter checks versions, syncs data and downloads books,
 * and answers through the view's update dialog, tab display, download prompt and downloading flag.
 */
package com.prilevik.reciteword.view.main

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.UpVersionBean
import com.prilevik.reciteword.db.bean.Book

class MainContract {

    interface View : BasicView {

        fun isAccessible(): Boolean;

        fun showUpVersion(isCoercion: Boolean, upVersionBean: UpVersionBean)

        fun showFragment(position: Int)

        fun downloadWord(book: Book)

        fun setDownloading(isDownloading: Boolean)
    }

    abstract class Presenter : BasicPresenter<View>() {

        abstract fun upVersion()

        //同步操作
        abstract fun synchronyData()

        abstract fun download(book: Book)
    }
}
