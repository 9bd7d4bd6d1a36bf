package com.prilevik.reciteword.widget

import android.view.View
import android.widget.TextView
import me.lanmezo.widget.TagLayout

/**
 * Fills the blanks of the three-part spelling quiz from the tapped tags: a tag that becomes
 * selected goes into the first empty blank, whose tag then holds the tag's index; a tag that
 * becomes unselected empties the blank it filled.
 */
class Spell1TagClickListener(private val blanks: ArrayList<TextView>, private val allList: ArrayList<String>) : TagLayout.OnTagClickListener {

    override fun onTagClick(view: View, position: Int, parent: TagLayout) {
        if (parent.selectedList.contains(position)) {
            for (blank in blanks) {
                if (blank.text.isEmpty()) {
                    blank.tag = position
                    blank.text = allList[position]
                    return
                }
            }
        } else {
            for (blank in blanks) {
                if (blank.text.isNotEmpty() && blank.tag == position) {
                    blank.text = ""
                    return
                }
            }
        }
    }
}
