/*
 * Groups one key pair per environment, read from the JSON objects dev, staging and prod.
 */
package com.priraro.darwin.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json

@Parcelize
data class VideoApiKeyEnvironment(
        @field:Json(name="dev")     val dev     : VideoApiKey,
        @field:Json(name="staging") val staging : VideoApiKey,
        @field:Json(name="prod")    val prod    : VideoApiKey ) : Parcelable
