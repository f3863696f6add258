// Stand-in for afinal FinalHttp (not served): downloads a url to a file in the background, reporting progress and the result on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.client.HttpResponseException;

public class FinalHttp {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });
    private static final long PROGRESS_RATE = 1000;

    private int timeout = 30 * 1000;
    private int retryCount;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configRequestExecutionRetryCount(int count) {
        this.retryCount = count;
    }

    public HttpHandler<File> download(final String url, final String target, final AjaxCallBack<File> callBack) {
        EXECUTOR.execute(() -> {
            for (int attempt = 0; ; attempt++) {
                try {
                    final File file = fetch(url, new File(target), callBack);
                    onMain(() -> callBack.onSuccess(file));
                    return;
                } catch (HttpResponseException e) {
                    onMain(() -> callBack.onFailure(e, e.getStatusCode(), e.getReasonPhrase()));
                    return;
                } catch (IOException | RuntimeException e) {
                    if (attempt >= retryCount) {
                        onMain(() -> callBack.onFailure(e, 0, e.getMessage()));
                        return;
                    }
                }
            }
        });
        // The returned handle is not linked to the queued task, so nothing can stop this download,
        // unlike afinal, whose handler can stop a running request.
        return new HttpHandler<File>();
    }

    private File fetch(String url, File target, final AjaxCallBack<File> callBack) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        try {
            if (conn.getResponseCode() >= 300) {
                throw new HttpResponseException(conn.getResponseCode(), conn.getResponseMessage());
            }
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                long current = 0;
                long last = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= PROGRESS_RATE || current == total) {
                        last = now;
                        final long done = current;
                        onMain(() -> callBack.onLoading(total, done));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return target;
        } finally {
            conn.disconnect();
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
