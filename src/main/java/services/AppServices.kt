/*
 * Keeps at most one audio player: setPlayer replaces the previous one without calling it, and
 * clearPlayer drops it.
 */
package services

import audio.AudioPlayer
import player.PlayerHost

/** The application's services; it holds the current audio player. */
class AppServices : PlayerHost {
    private var player: AudioPlayer? = null

    override fun setPlayer(player: AudioPlayer) {
        this.player = player
    }

    override fun clearPlayer() {
        player = null
    }
}
