/*
 * Suspending transform of a bitmap given a Size, plus a string cache key.
 */
package app.imaging

import android.graphics.Bitmap
import app.size.Size

interface BitmapProcessor {
    suspend fun process(input: Bitmap, size: Size): Bitmap

    fun getCacheKey(): String
}
