package app.player

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory

/**
 * Custom implementation to avoid creating duplicated cache entries if the same
 * content is streamed from same source but with different query-params.
 * Playlist (.m3u8) URLs keep their query, other URLs are keyed without it.
 */
class HlsCacheKeyFactory : CacheKeyFactory {

    override fun buildCacheKey(dataSpec: DataSpec): String {
        return normalizeUri(dataSpec.uri)
    }

    fun normalizeUri(uri: Uri): String {
        // This is a substring match, so ".m3u8" anywhere keeps the query. Otherwise a.ts?t=1 and
        // a.ts?t=2 both key as a.ts.
        return if (uri.toString().contains(".m3u8")) {
            uri.toString()
        } else {
            uri.buildUpon()
                    .clearQuery()
                    .build()
                    .toString()
        }
    }
}
