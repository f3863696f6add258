// Stand-in for xUtils 2 BitmapUtils (not served): loads an image (http(s), file path, file:// or assets/) in the background, keeps it in a memory cache and shows it on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // The last uri asked for each view (main thread only), so a recycled list row shows its latest image.
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void display(ImageView container, String uri) {
        display(container, uri, null);
    }

    public void display(final ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
        PENDING.put(container, uri);
        if (uri == null || uri.isEmpty()) {
            deliver(container, uri, null, BitmapLoadFrom.URI, callBack);
            return;
        }
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            deliver(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = load(uri);
            } catch (IOException | RuntimeException e) {
                LogUtils.w("load " + uri + ": " + e);
            }
            if (bitmap != null) {
                CACHE.put(uri, bitmap);
            }
            final Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (uri.equals(PENDING.get(container))) {
                    deliver(container, uri, loaded, BitmapLoadFrom.URI, callBack);
                }
            });
        });
    }

    public void clearCache() {
        // Only the memory cache is cleared, because no disk cache exists here. In xUtils,
        // clearCache empties the disk cache too.
        CACHE.evictAll();
    }

    private Bitmap load(String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            in = conn.getInputStream();
        } else if (uri.startsWith("assets/")) {
            in = context.getAssets().open(uri.substring("assets/".length()));
        } else {
            in = new FileInputStream(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /** With a callback, the callback shows the bitmap; without one, a loaded bitmap is set on the view. */
    private static void deliver(ImageView container, String uri, Bitmap bitmap, BitmapLoadFrom from, BitmapLoadCallBack<ImageView> callBack) {
        PENDING.remove(container);
        if (callBack == null) {
            if (bitmap != null) {
                container.setImageBitmap(bitmap);
            }
        } else if (bitmap != null) {
            callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
        } else {
            // Null is passed where xUtils passes the display config's load-failed drawable.
            callBack.onLoadFailed(container, uri, null);
        }
    }
}
