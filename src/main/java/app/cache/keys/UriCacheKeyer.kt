/*
 * Keys a Uri by its string form; for android.resource URIs it appends '-' plus j_2.k applied to
 * the resources configuration reached through options.g().
 */
package app.cache.keys

import android.content.ContentResolver
import android.net.Uri
import d3.n_2
import i3.j_2

class UriCacheKeyer : CacheKeyer<Uri> {

    override fun key(data: Uri, options: n_2): String {
        return when (data.scheme) {
            ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                val configuration = options.g().resources.configuration
                "$data-${j_2.k(configuration)}"
            }
            else -> data.toString()
        }
    }
}
