package net.bravitec.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载
 */
public class BitmapHelp {
    private static BitmapUtils bitmapUtils;

    /**
     * One BitmapUtils for the whole app, so its cache is shared (and cleared in one place).
     */
    public static synchronized BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context.getApplicationContext());
        }
        return bitmapUtils;
    }

    public static void display(Context context, String url, ImageView imageView) {
        getBitmapUtils(context).display(imageView, url);
    }

    /**
     * With a loading listener: goes through the universal image loader.
     */
    public static void display(Activity activity, ImageView imageView, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }
}
