/*
 * Keeps up to four ExoPlayer instances for HLS playback and lends them to VideoRenderers by
 * reservation. acquirePlayerFor reuses a holder the renderer already has; otherwise it takes a
 * free one, creates one while fewer than four exist, or, with autoRelease, evicts the oldest
 * reservation, and then reserves the result. prepareSource loads a Video's URL into a holder's
 * player, releaseRenderer frees one reservation, and releaseAll stops, releases and drops every
 * player.
 */
package app.player

import android.content.Context
import android.net.Uri
import com.priraro.darwin.core.models.Video
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import java.util.concurrent.CopyOnWriteArrayList
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import logging.Logger

/**
 * Class to construct and manage life-cycle of [Player] instances
 */
class PlayerPool(
        private val appContext: Context,
        private val playerSettings: PlayerSettings
) {

    companion object;

    /**
     * Iterators see a snapshot, so adds during a traversal don't throw
     * ConcurrentModificationException.
     */
    private val holders = CopyOnWriteArrayList<PlayerHolder>();

    private fun createLoadControl(): DefaultLoadControl {
        // Min and max buffer are both 50 s; playback starts once 2.5 s is buffered, or 5 s after a
        // rebuffer, with no byte target.
        return DefaultLoadControl.Builder()
                .setBufferDurationsMs(50000, 50000, 2500, 5000)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .setPrioritizeTimeOverSizeThresholds(false)
                .build();
    }

    private fun createPlayer(context: Context): Player {
        Logger.log("Create player");
        val trackSelector = DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())
        trackSelector.setParameters(trackSelector.getParameters())

        // Every media item goes through HlsMediaSource built on the settings' data source factory,
        // so sources are treated as HLS.
        val player = ExoPlayer.Builder(context)
                .setMediaSourceFactory(HlsMediaSource.Factory(playerSettings.factory))
                .setTrackSelector(trackSelector)
                .setRenderersFactory(DefaultRenderersFactory(context).forceEnableMediaCodecAsynchronousQueueing().setEnableDecoderFallback(true))
                .setLoadControl(createLoadControl())
                .build();

        val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build();
        // Passing true lets the player handle audio focus itself.
        player.setAudioAttributes(audioAttributes, true)
        return player;
    }

    private fun addPlayer(context: Context): PlayerHolder {
        val player = createPlayer(context);
        val holder = PlayerHolder.create(player);
        holders.add(holder);
        return holder;
    }

    private fun acquirePlayer(context: Context, autoRelease: Boolean): PlayerHolder? {
        // Takes the first unreserved holder in list order.
        var result: PlayerHolder? = holders.firstOrNull { it.reservedRendererId == -1 }
        if (result == null) {
            val size = holders.size;
            // Four is the pool cap. With four reserved holders and autoRelease, the one with the
            // smallest reservedAtMillis is released and reused; without autoRelease the call
            // returns null.
            if (size >= 4) {
                // no free player and the pool is full
                if (autoRelease) {
                    result = holders.minByOrNull { it.reservedAtMillis };
                    if (result != null) {
                        result.releaseReservation();
                        Logger.log("Kick oldest player reserver")
                    }
                }
                if (result == null) {
                    Logger.log("Create new player aborted due to exceed max instance allowed (max=$size)");
                }
            } else {
                result = addPlayer(context);
                Logger.log("Created new player instance [${result.id}]");
            }
        }
        return result;
    }

    private fun findPlayerByRendererId(rendererId: Int): PlayerHolder? {
        return holders.firstOrNull { it.reservedRendererId == rendererId }
    }

    fun getPlayerFor(renderer: VideoRenderer): PlayerHolder? {
        return findPlayerByRendererId(renderer.rendererId)
    }

    fun supportsPreload(): Boolean {
        return true;
    }

    fun preloadPlayers() {
        Logger.log("Pre-generate players");
        (holders.size until 4).forEach { _ ->
            addPlayer(appContext);
        }
    }

    fun prepareSource(playerHolder: PlayerHolder, video: Video) {
        fun buildMediaItem(uri: Uri): MediaItem {
            val builder = MediaItem.Builder();
            builder.setUri(uri)
            if (playerSettings.isSubtitleEnabled) {
                builder.setStreamKeys(playerSettings.subtitles)
            }
            return builder.build();
        }

        val uri = Uri.parse(video.url);
        // Passing true resets the playback position to the start of the new item.
        playerHolder.player.setMediaItem(buildMediaItem(uri), true);
        playerHolder.player.prepare();
        val renderer = playerHolder.renderer;
        Logger.log("Preparing new media source: ${video.url} [${renderer?.rendererId}]")
    }

    fun releaseAll() {
        Logger.log("Releasing all players")
        // Each reservation is released before its player, so renderers lose their PlayerView link
        // first; the cleared list lets later acquires build new players.
        holders.forEach {
            it.releaseReservation();
            it.player.release();
            Logger.log("Release Player [${it.id}]")
        }
        holders.clear();
    }

    /**
     * Does nothing if the renderer holds no player.
     */
    fun releaseRenderer(renderer: VideoRenderer) {
        val playerHolder = findPlayerByRendererId(renderer.rendererId)
        playerHolder?.releaseReservation();
    }

    fun acquirePlayerFor(renderer: VideoRenderer, autoRelease: Boolean): PlayerHolder? {
        val existingPlayer = findPlayerByRendererId(renderer.rendererId)
        // Reserving an existing holder again refreshes reservedAtMillis, so it moves to the back
        // of the eviction order.
        val playerHolder = existingPlayer ?: acquirePlayer(appContext, autoRelease);
        playerHolder?.reserve(renderer);
        return playerHolder;
    }
}
