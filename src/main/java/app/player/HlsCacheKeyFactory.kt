package app.player

import android.net.Uri
import qc.o_2
import rc.h_2

/**
 * Custom implementation to avoid creating duplicated cache entries if the same
 * content is streamed from same source but with different query-params.
 * Playlist (.m3u8) URLs keep their query, other URLs are keyed without it.
 */
class HlsCacheKeyFactory : h_2 {

    override fun b(dataSpec: o_2): String? {
        return normalizeUri(dataSpec.a)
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
