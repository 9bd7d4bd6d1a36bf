package com.prilevik.reciteword.widget

/**
 * Reports a right answer (1) once the answer has been on screen for a while.
 */
class RightAnswerRunnable(private val onRightListener: ReviewView.OnRightListener) : Runnable {
    override fun run() {
        onRightListener.onRight(1)
    }
}
