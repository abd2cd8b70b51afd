/*
 * Value object that pairs a playlist identifier with its list of videos.
 */
package app.video.state

import com.priraro.darwin.core.models.Video

data class PlaylistUpdateMessageEvent(
    val playlistId: String,
    val playlist: List<Video>,
)
