// Stand-in for xUtils 2 HttpUtils (not served): requests through Apache HttpClient 4.5; send() runs them in the background and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    // One client per HttpUtils: its cookie store keeps the cookies of every response.
    private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), null);
    private long currentHttpCacheExpiry; // kept only: responses are not cached here

    public HttpUtils() {
        configTimeout(15 * 1000);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public HttpUtils configTimeout(int timeout) {
        httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
        httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, false));
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        currentHttpCacheExpiry = expiry;
        return this;
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        EXECUTOR.execute(() -> {
            onMain(callBack::onStart);
            try {
                final HttpResponse response = execute(method, url, params);
                HttpEntity entity = response.getEntity();
                final byte[] body = readOk(response);
                Charset charset = entity == null ? null : ContentType.getOrDefault(entity).getCharset();
                @SuppressWarnings("unchecked")
                final T result = (T) new String(body, charset != null ? charset : Charset.forName("UTF-8"));
                // Progress is reported once, after the whole body is read. xUtils reports it
                // repeatedly while the body downloads.
                onMain(() -> callBack.onLoading(body.length, body.length, false));
                onMain(() -> callBack.onSuccess(new ResponseInfo<T>(response, result)));
            } catch (HttpException e) {
                onMain(() -> callBack.onFailure(e, e.getMessage()));
            } catch (IOException | RuntimeException e) {
                final HttpException error = new HttpException(e);
                onMain(() -> callBack.onFailure(error, error.getMessage()));
            }
        });
        // The returned handler is not tied to the request, so it cannot cancel it as the xUtils
        // handler can.
        return new HttpHandler<T>();
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        try {
            return new ResponseStream(readOk(execute(method, url, null)));
        } catch (IOException | RuntimeException e) {
            throw new HttpException(e);
        }
    }

    private HttpResponse execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        HttpRequest request = new HttpRequest(method, url);
        if (params != null) {
            for (Header header : params.getHeaders()) {
                request.addHeader(header);
            }
            if (method != HttpRequest.HttpMethod.GET) {
                request.setEntity(params.getEntity());
            }
        }
        return httpClient.execute(request);
    }

    /** The body of a 1xx/2xx response; any other status is an HttpException. */
    private static byte[] readOk(HttpResponse response) throws IOException, HttpException {
        StatusLine status = response.getStatusLine();
        if (status.getStatusCode() >= 300) {
            EntityUtils.consume(response.getEntity());
            throw new HttpException(status.getStatusCode() + " " + status.getReasonPhrase());
        }
        return response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
