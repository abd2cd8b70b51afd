/*
 * Rotates each bitmap a Glide request loads by the degrees given at construction, and names the
 * result by those degrees so Glide can cache it.
 */
package com.priraro.darwin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rotates a loaded bitmap by a fixed number of degrees.
 */
public class RotateTransformation extends BitmapTransformation {

    private final int degrees;

    public RotateTransformation(Context context, int degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output covers the whole source, not outWidth by outHeight: at 90 degrees a 400×300
        // bitmap becomes 300×400. The last argument true turns on filtering.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // Equal degrees give equal ids, e.g. 90 gives rotate90, so a cached result rotated the
        // same way can be reused.
        return "rotate" + degrees;
    }
}
