/*
 * Binds phrase entries, showing the original text rendered from HTML and its plain translation.
 * Selecting a word in the original opens a WordDialog at the selection's screen coordinates with
 * the adapter's audio player, which may be null.
 */
package com.prilevik.reciteword.view.adapter

import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.DefinitionBean
import com.prilevik.reciteword.helper.SelectWordHelper
import com.prilevik.reciteword.view.dialog.WordDialog

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.HtmlUtils
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class PhraseAdapter(val audioPlayer: AudioPlayer?) : CommonAdapter<DefinitionBean.PhrasesBean.PhraseBean>() {

    override fun getLayoutId(): Int {
        return R.layout.item_phrase
    }

    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, t: DefinitionBean.PhrasesBean.PhraseBean, position: Int) {
        holder.getTextView(R.id.original).text = HtmlUtils.fromHtml(holder.getTextView(R.id.original), t.pContent)
        holder.getTextView(R.id.translation).text = t.pCn
        // A new SelectWordHelper is created on every bind of the row, so a recycled row gets its
        // listener again.
        SelectWordHelper.create(holder.getTextView(R.id.original)).setSelectListener(object : SelectWordHelper.OnSelectListener {
            override fun onTextSelected(selectWordHelper: SelectWordHelper, content: CharSequence, rawX: Int, rawY: Int) {
                val dialog = WordDialog(holder.context, content.toString(), audioPlayer)
                dialog.setLocation(rawX, rawY)
                dialog.show()
                // Dismissing the dialog resets the selection, so the text is cleared before the
                // next word is picked.
                dialog.setOnDismissListener { selectWordHelper.resetSelection() }
            }
        })
    }
}
