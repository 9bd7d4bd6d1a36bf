package me.lanmezo.henna;

/**
 * How much of a response body has been read.
 */
public final class Progress {

    private final int mPercent;

    Progress(int percent) {
        mPercent = percent;
    }

    /**
     * 0 to 100. When the server sends no length, it stays 0 until the body ends, then is 100.
     */
    public int getPercent() {
        return mPercent;
    }

}
