/*
 * Gathers a feedback category, a description and a contact entry, and hands them to the presenter
 * when the action bar subtitle is tapped, which serves as the submit button. The category is
 * updated each time the checked radio button changes, so a submit uses the last choice made. The
 * presenter checks the values and sends them, then calls showFeedbackSuccess, which closes the
 * screen.
 */
package com.prilevik.reciteword.view.feedback

import android.os.Bundle

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity

import kotlinx.android.synthetic.main.activity_feedback.*

@Route("/feedback")
class FeedbackActivity : ActionBarActivity<FeedbackPresenter>(), FeedbackContract.View {

    // Stays null until a button in the question group is checked, and the presenter refuses to
    // send while it is null or empty.
    private var mType: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_feedback)
        actionBarSubtitle.setText(R.string.submit)
        actionBarSubtitle.setOnClickListener {
            mPresenter.addFeedback(
                    mType,
                    feedback_content.text.toString(),
                    input_contact.text.toString())
        }
        // The feedback type is the 1-based position of the checked button
        question.setOnCheckedChangeListener { group, checkedId ->
            for (i in 0 until group.childCount) {
                // Every child of the group counts toward the position, so checking the third child
                // sets the type to "3".
                val radioButton = group.getChildAt(i)
                if (radioButton.id == checkedId) {
                    mType = (i + 1).toString()
                    break
                }
            }
        }
    }

    override fun showFeedbackSuccess() {
        finish()
    }

    override fun onBindData() {

    }
}
