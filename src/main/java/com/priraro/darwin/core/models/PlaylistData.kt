/*
 * Top-level playlist response that pairs a Playlist with its Meta and Links.
 */
package com.priraro.darwin.core.models

data class PlaylistData(val data: Playlist, val meta: Meta, val links: Links)
