package app.player

import android.content.Context
import android.net.Uri
import com.priraro.darwin.core.models.Video
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import java.util.concurrent.CopyOnWriteArrayList
import oc.m_2
import pa.c2_2
import pa.l_2
import pa.n_2
import pa.s_2
import pa.x2_2

/**
 * Class to construct and manage life-cycle of [x2_2] instances
 */
class PlayerPool(
        private val appContext: Context,
        private val dataSourceFactory: PlayerSettings
) {

    companion object;

    /**
     * Copy-on-write lets callers iterate while holders are added or cleared, without
     * ConcurrentModificationException.
     */
    private val holders = CopyOnWriteArrayList<PlayerHolder>();

    private fun createLoadControl(): l_2 {
        return l_2.a_2()
                .c(50000, 50000, 2500, 5000)
                .e(-1)
                .d(false)
                .a();
    }

    private fun createPlayer(context: Context): x2_2 {
        hv.a_2.a.a("Create player");
        val trackSelector = m_2(context, oc.a_2.b_2())
        trackSelector.b0(trackSelector.B())

        val player = s_2.b_2(context)
                .t(HlsMediaSource.Factory(dataSourceFactory.factory))
                .v(trackSelector)
                .u(n_2(context).j().i(true))
                .s(createLoadControl())
                .i();

        val audioAttributes = ra.e_2.e_3()
                .f(1)
                .c(3)
                .a();
        player.e(audioAttributes, true)
        return player;
    }

    private fun addPlayer(context: Context): PlayerHolder {
        val player = createPlayer(context);
        val holder = PlayerHolder.create(player);
        holders.add(holder);
        return holder;
    }

    private fun acquirePlayer(context: Context, autoRelease: Boolean): PlayerHolder? {
        // Free holders, those whose reservedRendererId is -1, are reused before any new player is
        // created.
        var result: PlayerHolder? = holders.firstOrNull { it.reservedRendererId == -1 }
        if (result == null) {
            val size = holders.size;
            // At most 4 players exist. When the pool is full, autoRelease evicts the holder with
            // the smallest reservedAtMillis (the earliest reservation). Otherwise null is
            // returned.
            if (size >= 4) {
                // no free player and the pool is full
                if (autoRelease) {
                    result = holders.minByOrNull { it.reservedAtMillis };
                    if (result != null) {
                        result.releaseReservation();
                        hv.a_2.a.a("Kick oldest player reserver")
                    }
                }
                if (result == null) {
                    hv.a_2.a.a("Create new player aborted due to exceed max instance allowed (max=$size)");
                }
            } else {
                result = addPlayer(context);
                hv.a_2.a.a("Created new player instance [${result.id}]");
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
        // Fills the pool up to 4 so later acquisitions reuse existing players. A full pool adds
        // none.
        hv.a_2.a.a("Pre-generate players");
        (holders.size until 4).forEach { _ ->
            addPlayer(appContext);
        }
    }

    fun prepareSource(playerHolder: PlayerHolder, video: Video) {
        fun buildMediaSource(uri: Uri): c2_2 {
            val builder = c2_2.c_2();
            builder.h(uri)
            if (dataSourceFactory.isSubtitleEnabled) {
                builder.e(dataSourceFactory.subtitles)
            }
            return builder.a();
        }

        val uri = Uri.parse(video.url);
        playerHolder.player.E(buildMediaSource(uri), true);
        playerHolder.player.e0();
        val renderer = playerHolder.renderer;
        hv.a_2.a.a("Preparing new media source: ${video.url} [${renderer?.rendererId}]")
    }

    fun releaseAll() {
        hv.a_2.a.a("Releasing all players")
        // Each player is stopped and detached from its view before release. The list is then
        // emptied so later calls create fresh players.
        holders.forEach {
            it.releaseReservation();
            it.player.release();
            hv.a_2.a.a("Release Player [${it.id}]")
        }
        holders.clear();
    }

    fun releaseRenderer(renderer: VideoRenderer) {
        val player = findPlayerByRendererId(renderer.rendererId)
        player?.releaseReservation();
    }

    fun acquirePlayerFor(renderer: VideoRenderer, autoRelease: Boolean): PlayerHolder? {
        // A renderer that already holds a player keeps it, and reserve then only refreshes
        // reservedAtMillis.
        val existingPlayer = findPlayerByRendererId(renderer.rendererId)
        // Null when the pool is full and autoRelease is false.
        val newPlayer = existingPlayer ?: acquirePlayer(appContext, autoRelease);
        newPlayer?.reserve(renderer);
        return newPlayer;
    }
}
