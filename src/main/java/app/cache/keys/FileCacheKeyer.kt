/*
 * Builds a cache key from a file's path, appending ':' and its last-modified time when the
 * constructor flag is set.
 */
package app.cache.keys

import d3.n_2
import java.io.File

class FileCacheKeyer(private val addLastModifiedToFileCacheKey: Boolean) : CacheKeyer<File> {

    override fun key(data: File, options: n_2): String {
        return if (addLastModifiedToFileCacheKey) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}
