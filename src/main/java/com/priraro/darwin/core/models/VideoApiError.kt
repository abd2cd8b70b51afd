/*
 * Parcelable Moshi model of one API error, with a required code and an optional message.
 */
package com.priraro.darwin.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json

@Parcelize
data class VideoApiError(
        @Json(name = "code") val code: String,
        @Json(name = "message") val message: String?): Parcelable
