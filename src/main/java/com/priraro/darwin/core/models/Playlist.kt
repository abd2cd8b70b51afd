package com.priraro.darwin.core.models

import tk.e_2

/**
 * videos is non-null, so an empty playlist is an empty list.
 */
data class Playlist(
    val id: String,
    @e_2(name = "reference_id") val referenceId: String,
    val name: String,
    val videos: List<Video>,
    val pagination: Pagination
)
