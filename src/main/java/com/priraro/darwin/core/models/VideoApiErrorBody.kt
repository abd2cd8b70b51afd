/*
 * Parcelable wrapper that reads the JSON key errors as a list of error entries.
 */
package com.priraro.darwin.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json

@Parcelize
data class VideoApiErrorBody(@Json(name = "errors") val errors: List<VideoApiError>): Parcelable
