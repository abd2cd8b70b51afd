/*
 * Parcelable description of one video source, in which codecs, type and src are required and the
 * other two values may be null.
 */
package com.priraro.darwin.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json

@Parcelize
data class VideoSource(
        val     codecs          : String,
        val     type            : String,
        val     src             : String,
        @Json(name = "ext_x_version") val  extXVersion: String?,
        val     profiles        : String?) : Parcelable
