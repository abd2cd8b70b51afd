/*
 * Implements PreferenceManager over an MMKV store named user-preferences. The store is opened
 * lazily on the first read or write.
 */
package auth

import com.tencent.mmkv.MMKV
import kotlinx.coroutines.withContext
import preferences.PreferenceManager
import scheduling.Clock

/** The user's stored values, kept in MMKV; reads and writes run on the clock's dispatcher. */
class Auth(private val clock: Clock) : PreferenceManager {
    /**
     * by lazy defers opening the store until first use; MMKV's initialisation must have run by
     * then.
     */
    private val store by lazy { MMKV.mmkvWithID("user-preferences") }

    override suspend fun getString(key: String, defaultValue: String): String =
        withContext(clock.dispatcher) { store.getString(key, defaultValue) ?: defaultValue }

    override suspend fun putString(key: String, value: String) {
        withContext(clock.dispatcher) { store.encode(key, value) }
    }
}
