package com.prilevik.library.http;

/**
 * Receives download progress from {@link HttpUtils}.
 */
public interface HttpProgressListener {

    void onProgress(Progress progress);
}
