/*
 * Playlist of videos with its paging info; Moshi maps the JSON key reference_id to referenceId.
 */
package com.priraro.darwin.core.models

import com.squareup.moshi.Json

data class Playlist(
    val id: String,
    @Json(name = "reference_id") val referenceId: String,
    val name: String,
    val videos: List<Video>,
    val pagination: Pagination
)
