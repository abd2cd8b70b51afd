/*
 * Supplies PlayerPool's HLS data source factory and the subtitle stream keys applied when enabled.
 */
package app.player

import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource

interface PlayerSettings {

    val isSubtitleEnabled: Boolean

    val factory: DataSource.Factory

    val subtitles: List<StreamKey>
}
