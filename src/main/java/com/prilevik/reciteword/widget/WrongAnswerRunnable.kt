package com.prilevik.reciteword.widget

/**
 * Reports a wrong answer (0) once the answer has been on screen for a while.
 */
class WrongAnswerRunnable(private val onRightListener: ReviewView.OnRightListener) : Runnable {
    override fun run() {
        onRightListener.onRight(0)
    }
}
