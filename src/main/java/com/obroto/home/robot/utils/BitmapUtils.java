/*
 * Decodes drawable resources at a requested size, sampling down before decoding to save memory,
 * and turns bitmaps about their centre.
 */
package com.obroto.home.robot.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 位图工具：按目标尺寸解码资源图片，旋转位图。
 */
public class BitmapUtils {

    /** Decodes a drawable scaled to width x height pixels. */
    public static Bitmap decodeBitmapFromResource(Resources resources, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's size, no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target: for 1000x800 to
        // 200x200 the sample becomes 4 (250x200), which is then scaled exactly.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        // A zero or negative target returns the sampled bitmap as decoded, because
        // createScaledBitmap needs positive sizes.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap turned by degrees (clockwise) about its centre. */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        // A whole turn, such as 0 or -360, gives back the same bitmap, not a copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
