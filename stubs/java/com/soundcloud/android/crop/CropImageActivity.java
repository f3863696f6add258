// Stand-in for android-crop's cropping screen (not served): no crop frame; writes the whole source image, scaled down to the max size, as the JPEG output.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            int maxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0), maxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The source is decoded as stored, with no turn for EXIF orientation, which
            // android-crop applies when it crops.
            try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Decode at a power-of-two reduction that stays at or above the max size.
            int sample = 1;
            while (maxX > 0 && maxY > 0 && options.outWidth / (sample * 2) >= maxX && options.outHeight / (sample * 2) >= maxY) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("cannot decode " + intent.getData());
            }
            float scale = 1f;
            if (maxX > 0 && maxY > 0) {
                scale = Math.min(1f, Math.min((float) maxX / bitmap.getWidth(), (float) maxY / bitmap.getHeight()));
            }
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }
}
