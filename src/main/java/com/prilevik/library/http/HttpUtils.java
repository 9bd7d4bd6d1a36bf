/*
 * Provides the app's shared HTTP plumbing: OkHttp clients and Retrofit instances, a lazily built
 * singleton API service, token-based uploads through the Qiniu UploadManager, and blocking file
 * downloads with progress callbacks. Uploads first execute a Retrofit call for an upload token,
 * then push the data and emit the public URL under FILE_HOST. Downloads stream the response body
 * to disk in chunks and report throttled progress, optionally posted to the main thread through
 * mDelivery. The two lazy singletons are guarded by synchronized getters, and close() releases
 * every stream whatever happens.
 */
package com.prilevik.library.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.prilevik.library.bean.QiNiuBean;
import com.prilevik.library.exception.ClientException;
import com.prilevik.library.exception.HttpException;

import io.reactivex.Observable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.lanmezo.libs.util.EncryptUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class HttpUtils {

    /**
     * Minimum gap in milliseconds between two progress reports during a download.
     */
    public static final  int                 UIREFRESHTIME      = 300;
    private static       UploadManager       mUploadManager;
    private static       TDApiService        mTDApiService;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private static final Handler             mDelivery          = new Handler(Looper.getMainLooper());
    // The reciteword.server setting points the file host and Qiniu's upload host at a backend on
    // this machine.
    private static final String              SERVER             = System.getProperty("reciteword.server");
    /**
     * Prefix of every URL that upload() emits; with the server property set it becomes SERVER +
     * "/files/".
     */
    private static final String              FILE_HOST          = SERVER == null ? "https://res.files.example/" : SERVER + "/files/";

    /**
     * Builds a new client on every call, with 20-second timeouts and HttpInterceptor applied to
     * each request.
     */
    public static OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor())
                .build();
    }

    /**
     * Each Retrofit gets its own fresh client, converts bodies with ConverterFactory and returns
     * RxJava 2 Observables.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpUtils.getClient())
                .addConverterFactory(ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized, so concurrent first callers still end up sharing one instance.
     */
    public static synchronized TDApiService getTDApiService() {
        if (mTDApiService == null) {
            mTDApiService = getRetrofit(TDApiService.BASEURL).create(TDApiService.class);
        }
        return mTDApiService;
    }

    public static synchronized UploadManager getUploadManager() {
        if (mUploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder()
                    .chunkSize(512 * 1024)          //分片上传时，每片的大小。
                    .putThreshhold(1024 * 1024)     //启用分片上传阀值
                    .connectTimeout(10)             //链接超时。
                    .useHttps(true)                 //是否使用https上传域名。
                    .responseTimeout(60);           //服务器响应超时。
            // With a server override, uploads go over plain HTTP to the host and port taken from
            // SERVER instead of the default zones.
            if (SERVER != null) {
                builder.zone(new FixedZone(new String[]{Uri.parse(SERVER).getAuthority()})).useHttps(false);
            }
            Configuration configuration = builder.build();
            mUploadManager = new UploadManager(configuration);
        }
        return mUploadManager;
    }

    /**
     * The token call and the upload both run synchronously when the Observable is subscribed, so
     * subscribe off the main thread.
     */
    public static Observable<String> upload(Call<QiNiuBean> call, String filePath, String uploadName) {
        return Observable.create(emitter -> {
            Response<QiNiuBean> response = call.execute();
            if (response.code() == 200) {
                // A failed upload also surfaces as an HttpException, but it carries the token
                // response's code and message.
                if (getUploadManager().syncPut(filePath, uploadName, response.body().getToken(), null).isOK()) {
                    emitter.onNext(FILE_HOST + uploadName);
                    emitter.onComplete();
                } else {
                    emitter.onError(new HttpException(response.code(), response.message()));
                }
            } else {
                emitter.onError(new HttpException(response.code(), response.message()));
            }
        });
    }

    /**
     * Same flow as the file upload, but sends an in-memory byte array.
     */
    public static Observable<String> upload(Call<QiNiuBean> call, byte[] data, String uploadName) {
        return Observable.create(emitter -> {
            Response<QiNiuBean> response = call.execute();
            if (response.code() == 200) {
                if (getUploadManager().syncPut(data, uploadName, response.body().getToken(), null).isOK()) {
                    emitter.onNext(FILE_HOST + uploadName);
                    emitter.onComplete();
                } else {
                    emitter.onError(new HttpException(response.code(), response.message()));
                }
            } else {
                emitter.onError(new HttpException(response.code(), response.message()));
            }
        });
    }

    public static Observable<File> download(String url, File path, HttpProgressListener progressListener, boolean... isUIRefresh) {
        // The file is placed in the given directory, named from the URL by getFileName.
        return download(url, path.getAbsolutePath() + "/" + getFileName(url), progressListener, isUIRefresh);
    }

    public static Observable<File> download(String url, String path, HttpProgressListener progressListener, boolean... isUIRefresh) {
        return Observable.create(emitter -> {
            emitter.onNext(downloadExecute(url, path, progressListener, isUIRefresh));
            emitter.onComplete();
        });
    }

    /**
     * Blocks while the body is read, so callers must keep it off the main thread. An empty url or
     * path, or a null listener, is rejected before any request is made.
     */
    public static File downloadExecute(String url, String path, @Nullable HttpProgressListener progressListener, boolean... isUIRefresh) throws Exception {
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(path)
                || progressListener == null) {
            throw new ClientException("参数不能为空");
        }
        // The varargs flag is optional: when it is absent, callbacks are posted to the UI thread.
        boolean isRefresh = true;
        if (isUIRefresh != null && isUIRefresh.length > 0) {
            isRefresh = isUIRefresh[0];
        }
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        okhttp3.Response response = getClient().newCall(request).execute();
        // The response is closed here because the try/finally that closes it starts further down.
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code(), response.message());
        }
        BufferedSource source = null;
        BufferedSink sink = null;
        Buffer buffer = null;
        try {
            File file = new File(path);
            Progress progress = new Progress();
            progress.setContentLength(response.body().contentLength());
            // A file already on disk with the same length as the body is taken as complete:
            // nothing is read and the progress is marked finished, but the listener is not called.
            if (file.length() == response.body().contentLength()) {
                progress.setEachBytes(0);
                progress.setCurrentBytes(progress.getContentLength());
                progress.setIntervalTime(0);
                progress.setUsedTime(progress.getUsedTime() + progress.getIntervalTime());
                progress.setFinish(true);
            } else {
                file.createNewFile();
                sink = Okio.buffer(Okio.sink(file));
                buffer = sink.buffer();
                source = response.body().source();
                long eachBytes = 0L;
                long lastReportTime = 0L;
                // Each read takes up to 200 KiB into the sink's buffer.
                for (long length; (length = source.read(buffer, 200 * 1024)) != -1; ) {
                    if (progressListener != null) {
                        // eachBytes holds the bytes read since the last report. With a 1000-byte
                        // body, reads of 400, 400 and 200 within 300 ms give a first report of
                        // 400, then one of 600 when the total reaches 1000.
                        eachBytes += length;
                        long currentTime = SystemClock.elapsedRealtime();
                        long intervalTime = currentTime - lastReportTime;
                        // Progress is throttled to one report per 300 ms, plus one at the last
                        // byte. lastReportTime starts at 0, so the first read always reports.
                        if (intervalTime >= UIREFRESHTIME
                                || progress.getCurrentBytes() + eachBytes == progress.getContentLength()) {
                            progress.setEachBytes(eachBytes);
                            progress.setCurrentBytes(progress.getCurrentBytes() + eachBytes);
                            progress.setIntervalTime(intervalTime);
                            progress.setUsedTime(progress.getUsedTime() + progress.getIntervalTime());
                            progress.setFinish(progress.getCurrentBytes() == progress.getContentLength());
                            // When posting, the listener runs later and reads the shared Progress
                            // object, which this loop may already have changed.
                            if (isRefresh) {
                                runOnUiThread(() -> progressListener.onProgress(progress));
                            } else {
                                progressListener.onProgress(progress);
                            }
                            lastReportTime = currentTime;
                            eachBytes = 0;
                        }
                    }
                    // Writes the buffered bytes through to the file, so the buffer does not keep
                    // growing.
                    sink.emit();
                }
                buffer.close();
            }
            return file;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // IOExceptions are rethrown as they are; any other failure is wrapped in a
            // ClientException.
            throw new ClientException("文件下载失败", e);
        } finally {
            close(sink, buffer, source, response);
        }
    }

    /**
     * Picks a file name from a URL. For ".../b/c.mp3?x=1" the first segment that contains "?"
     * gives "c.mp3".
     */
    public static String getFileName(String url) {
        String[] split = url.split("/");
        for (String item : split) {
            if (item.contains("?")) {
                int index = item.indexOf("?");
                if (index != -1) {
                    return item.substring(0, index);
                }
            }
        }
        // Without a query, the last segment is used; split drops trailing empty strings, so
        // ".../a/b/" gives "b".
        String name = null;
        if (split.length > 0) {
            name = split[split.length - 1];
        }
        // An empty url yields an empty name, which falls back to the MD5 of the url plus ".temp".
        if (TextUtils.isEmpty(name)) {
            name = EncryptUtils.encryptMD5ToString(url) + ".temp";
        }
        return name;
    }

    public static void runOnUiThread(Runnable runnable) {
        mDelivery.post(runnable);
    }

    /**
     * Closes every non-null argument in order. An IOException is printed, and the remaining
     * arguments are still closed.
     */
    public static void close(Closeable... ios) {
        for (Closeable closeable : ios) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
