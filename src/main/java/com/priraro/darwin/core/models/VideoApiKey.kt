/*
 * Parcelable Moshi model holding one pair of key strings read from JSON.
 */
package com.priraro.darwin.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json

@Parcelize
data class VideoApiKey(
        @Json(name="api_secret_key") val apiKey: String,
        @Json(name="iap_secret_key") val secretKey: String ) : Parcelable
