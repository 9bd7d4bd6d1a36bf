/*
 * Shows each translation entry as one row of item_tran, putting its pos and tranCn values into the
 * pos and tran text views.
 */
package com.prilevik.reciteword.view.adapter

import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.DefinitionBean

import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class TranAdapter : CommonAdapter<DefinitionBean.TranBean>() {
    override fun getLayoutId(): Int = R.layout.item_tran

    /**
     * Runs for each bound row; position is not read.
     */
    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, t: DefinitionBean.TranBean, position: Int) {
        holder.getTextView(R.id.pos).text = t.pos
        holder.getTextView(R.id.tran).text = t.tranCn
    }

}
