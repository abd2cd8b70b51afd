/*
 * Supplies the player with a data-source factory that reads media through an on-disk
 * least-recently-used cache and falls back to HTTP. Each read goes to the cache layer first, keyed
 * by HlsCacheKeyFactory. Misses go to an HTTP factory whose transfers feed the shared bandwidth
 * meter. Subtitles are reported as disabled.
 */
package app.player

import android.content.Context
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import kotlinx.coroutines.Job

internal class CachedMediaSourceProvider(context: Context) : PlayerSettings {
    private val loadedSessions = ConcurrentHashMap<String, Job?>()
    override val subtitles: ArrayList<StreamKey> = arrayListOf(
        StreamKey(0, 0),
        StreamKey(1, 0),
        StreamKey(2, 0)
    )
    override val isSubtitleEnabled: Boolean
        get() = false
    /**
     * Cross-protocol redirects are followed, so an HTTP URL that redirects to HTTPS, or the
     * reverse, still loads.
     */
    private var upstreamFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory()
        .setTransferListener(DefaultBandwidthMeter.getSingletonInstance(context))
        .setAllowCrossProtocolRedirects(true)
    private val cacheKeyFactory = HlsCacheKeyFactory()
    /**
     * SimpleCache locks its folder for the whole process, so a second provider on the same cache
     * folder cannot be built while this cache is still open.
     */
    private val simpleCache = SimpleCache(
        File(context.cacheDir.absolutePath + "/exo"),
        LeastRecentlyUsedCacheEvictor(PRECACHE_SIZE.toLong()),
        StandaloneDatabaseProvider(context)
    )
    /**
     * With FLAG_IGNORE_CACHE_ON_ERROR, a cache error makes the rest of that request bypass the
     * cache and read from upstream.
     */
    override val factory: DataSource.Factory = CacheDataSource.Factory()
        .setCache(simpleCache)
        .setCacheKeyFactory(cacheKeyFactory)
        .setUpstreamDataSourceFactory(upstreamFactory)
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

    companion object {
        // 50 shl 20 is 50 × 1,048,576 = 52,428,800 bytes, the size at which the evictor starts
        // removing the least recently used entries.
        private const val PRECACHE_SIZE = 50 shl 20
    }
}
