package me.lanmezo.henna;

/**
 * Told how much of a response body has been read.
 */
public interface DownloadListener {

    void onProgress(Progress progress);

}
