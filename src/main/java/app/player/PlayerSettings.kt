package app.player

import qc.k_2
import sb.c_2

/**
 * Source factory and subtitle settings read by PlayerPool when building players and sources.
 */
interface PlayerSettings {

    val isSubtitleEnabled: Boolean

    val factory: k_2.a_2

    val subtitles: List<c_2>
}
