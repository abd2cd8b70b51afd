package app.cache.keys

import d3.n_2

/**
 * Define a key to be applied to cache
 */
interface CacheKeyer<T> {

    /**
     * Builds the string used as the cache key for data.
     */
    fun key(data: T, options: n_2): String
}
