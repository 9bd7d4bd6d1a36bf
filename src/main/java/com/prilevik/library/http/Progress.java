package com.prilevik.library.http;

/**
 * One download's progress, updated in place by {@link HttpUtils#downloadExecute}. Byte counts are
 * in bytes, times in milliseconds.
 */
public class Progress {

    /** The body's length, -1 when unknown. */
    private long contentLength;
    /** Bytes read since the previous report. */
    private long eachBytes;
    /** Bytes read so far. */
    private long currentBytes;
    /** Time since the previous report. */
    private long intervalTime;
    /** Time spent so far. */
    private long usedTime;
    /** True once currentBytes reaches contentLength. */
    private boolean finish;

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getEachBytes() {
        return eachBytes;
    }

    public void setEachBytes(long eachBytes) {
        this.eachBytes = eachBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    @Override
    public String toString() {
        return "Progress(contentLength=" + contentLength + ", eachBytes=" + eachBytes
                + ", currentBytes=" + currentBytes + ", intervalTime=" + intervalTime
                + ", usedTime=" + usedTime + ", finish=" + finish + ")";
    }
}
