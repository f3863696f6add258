// Stand-in for HtmlTextView's HtmlHttpImageGetter (not served): fetches <img> sources over HTTP on a thread and redraws the text.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        container = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // Each image is fetched on a new thread of its own here, where the library runs an
        // AsyncTask per image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(source);
                if (bitmap == null) {
                    return;
                }
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable d = new BitmapDrawable(container.getResources(), bitmap);
                        int width = d.getIntrinsicWidth(), height = d.getIntrinsicHeight();
                        int max = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                        if (max > 0 && width > max) {
                            height = height * max / width;
                            width = max;
                        }
                        d.setBounds(0, 0, width, height);
                        urlDrawable.drawable = d;
                        urlDrawable.setBounds(0, 0, width, height);
                        // Setting the same text again makes the TextView lay out the new image size.
                        container.setText(container.getText());
                    }
                });
            }
        }, "HtmlHttpImageGetter").start();
        return urlDrawable;
    }

    private static Bitmap fetch(String source) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Placeholder span drawable; draws the fetched image once it arrives. */
    private static class UrlDrawable extends Drawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
