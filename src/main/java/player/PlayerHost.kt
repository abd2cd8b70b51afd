/*
 * Declares setting and clearing the current audio player; AppServices implements it.
 */
package player

import audio.AudioPlayer

/** Holds the audio player while one is playing. */
interface PlayerHost {
    fun setPlayer(player: AudioPlayer)

    fun clearPlayer()
}
