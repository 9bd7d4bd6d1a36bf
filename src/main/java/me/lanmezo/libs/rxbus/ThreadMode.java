package me.lanmezo.libs.rxbus;

/**
 * The thread a @Subscribe method is called on.
 */
public enum ThreadMode {
    /**
     * The thread that calls RxBus.send.
     */
    POSTING,
    /**
     * The main thread: called at once when sent from it, otherwise posted to the main looper.
     */
    MAIN,
    /**
     * A background thread of Schedulers.io().
     */
    IO
}
