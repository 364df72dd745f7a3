// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the file download the
// app uses, handed on to OkHttp 3. Callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private int timeout;
    private int retryCount;

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    /** This stand-in keeps no HTTP cache, so nothing is ever reused whatever the expiry. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * The expiry is ignored in this stub, unlike xUtils 2, which sets it as the default time that
     * cached GET responses stay valid.
     */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * Downloads url into the file target on a background thread: onStart, then onLoading as bytes
     * arrive (when the length is known), then onSuccess with the file or onFailure. A failed
     * attempt is repeated up to the retry count.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        // Nothing is handed back to cancel this download with, unlike xUtils 2, whose download
        // returns an HttpHandler for that.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException error = null;
                for (int attempt = 0; attempt <= retryCount; attempt++) {
                    try {
                        final File file = fetch(client, url, new File(target), callback);
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(new ResponseInfo<File>(file));
                            }
                        });
                        return;
                    } catch (HttpException e) {
                        error = e;
                        break;
                    } catch (IOException | RuntimeException e) {
                        error = new HttpException(e.toString(), e);
                    }
                }
                final HttpException failure = error;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(failure, failure.getMessage());
                    }
                });
            }
        }, "HttpUtils-download").start();
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static File fetch(OkHttpClient client, String url, File file, final RequestCallBack<File> callback)
            throws IOException, HttpException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new HttpException("HTTP " + response.code() + " " + response.message(), null);
            }
            final long total = response.body().contentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (total > 0 && (now - lastReport >= 100 || current == total)) {
                        lastReport = now;
                        final long done = current;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoading(total, done, false);
                            }
                        });
                    }
                }
            } finally {
                out.close();
            }
            return file;
        } finally {
            response.close();
        }
    }
}
