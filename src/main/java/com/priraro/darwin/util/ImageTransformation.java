/*
 * A Glide transformation that returns a grayscale copy of the bitmap at the source's size. It
 * reuses a bitmap of the same size from Glide's pool when one is available and allocates one
 * otherwise. getId gives the transformation's identity for Glide's cache, so grayscale results are
 * cached apart from the originals.
 */
package com.priraro.darwin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the issue image in grayscale, as the table of contents shows it, for views that take no
 * colour filter (the Edge panel).
 */
public class ImageTransformation extends BitmapTransformation {

    public ImageTransformation(Context context) {
        // Passes the application context, so the transformation keeps no reference to an activity.
        super(context.getApplicationContext());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool returns null when no bitmap of that size and config is pooled, hence the
        // fallback that allocates.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every pixel to a gray of its brightness.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        // Must be stable and unique to this transformation, or cached results would be mixed up
        // with other transformations' results.
        return "com.priraro.darwin.util.ImageTransformation";
    }
}
