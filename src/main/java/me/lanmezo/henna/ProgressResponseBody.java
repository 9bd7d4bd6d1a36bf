/*
 * Wraps a response body so that reads through its source keep a running byte count and report a
 * new Progress whenever the whole-number percentage changes. The content type and length come from
 * the wrapped body.
 */
package me.lanmezo.henna;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports to a DownloadListener whenever the read percentage changes.
 */
final class ProgressResponseBody extends ResponseBody {

    private final ResponseBody     mBody;
    private final DownloadListener mListener;
    private       BufferedSource   mSource;

    ProgressResponseBody(ResponseBody body, DownloadListener listener) {
        mBody = body;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        return mBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built on first call and cached, so later source() calls share one counter instead of
        // restarting it.
        if (mSource == null) {
            mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                private long mReadBytes;
                // Starts at -1 so the first read always reports, even at 0 percent.
                private int  mPercent = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    int percent;
                    if (read == -1) {
                        // The end of the body reports 100 even when the length is unknown.
                        percent = 100;
                    } else {
                        mReadBytes += read;
                        // 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                        percent = contentLength() > 0 ? (int) (mReadBytes * 100 / contentLength()) : 0;
                    }
                    if (percent != mPercent) {
                        mPercent = percent;
                        mListener.onProgress(new Progress(percent));
                    }
                    return read;
                }
            });
        }
        return mSource;
    }

}
