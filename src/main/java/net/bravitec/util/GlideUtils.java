package net.bravitec.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 图片加载
 */
public class GlideUtils {

    /**
     * Shows a drawable resource of the app.
     */
    public static void displayNative(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }
}
