/*
 * Displays an item fetched by ID. onBindData asks WhatsPresenter for it, and showWhats sets the
 * action bar title and renders the HTML content into a TextView. Each image in that content is
 * made tappable and opens in ImageDialog.
 */
package com.prilevik.reciteword.view.whats

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.WhatsBean
import com.prilevik.reciteword.view.dialog.ImageDialog
import me.lanmezo.libs.util.HtmlUtils
import org.xml.sax.XMLReader
import java.util.Locale

@Route("/whats")
class WhatsActivity : ActionBarActivity<WhatsPresenter>(), WhatsContract.View {
    override fun showWhats(whatsBean: WhatsBean) {
        setActionBarTitle(whatsBean.title)
        // LinkMovementMethod is what lets the ClickableSpan added below receive taps; without it
        // the images would not respond.
        findViewById<TextView>(R.id.content).movementMethod = LinkMovementMethod.getInstance()
        // Images in the content open in a dialog when tapped
        findViewById<TextView>(R.id.content).setText(HtmlUtils.fromHtml(findViewById<TextView>(R.id.content), whatsBean.content, object : Html.TagHandler {
            override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
                // Compared in lower case, so IMG and img both match.
                if (tag.toLowerCase(Locale.getDefault()) == "img") {
                    // The image has just been appended, so it sits at the last character of
                    // output. With 10 characters, the range is 9 to 10: the ImageSpan found there
                    // supplies the URL, and the new ClickableSpan over that same character opens
                    // it.
                    val len = output.length
                    val images = output.getSpans(len - 1, len, ImageSpan::class.java)
                    val imgURL = images[0].source
                    output.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            ImageDialog(activity, imgURL).show()
                        }
                    }, len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }))
    }

    override fun onBindView(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_whats
    }

    override fun onBindData() {
        // Falls back to ID 1 when the intent carries no ID extra.
        mPresenter.getWhats(intent.getLongExtra("ID", 1))
    }

}
