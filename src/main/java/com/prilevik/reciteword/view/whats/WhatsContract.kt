/*
 * Defines the item screen's contract: the presenter fetches an item by ID through getWhats, and
 * the view receives it through showWhats.
 */
package com.prilevik.reciteword.view.whats

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.WhatsBean

class WhatsContract {

    interface View : BasicView {
        fun showWhats(whatsBean: WhatsBean)
    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun getWhats(id: Long)
    }


}
