/*
 * Contract for a key-value store with typed writes, each carrying an Expiry, plus untyped reads,
 * key listing, removal and change listeners; it fulfils DataSource by answering the suspending
 * bulk read with the synchronous one.
 */
package app.kvstore

import app.data.DataSource
import app.events.Listener
import org.json.JSONObject

/**
 * An abstract representation of a key value store.
 */
interface KeyValueStore : DataSource {

    fun putString(key: String, value: String, expiry: Expiry)
    fun putDouble(key: String, value: Double, expiry: Expiry)
    fun putStringArray(key: String, value: Array<String>, expiry: Expiry)
    fun putBooleanArray(key: String, value: Array<Boolean>, expiry: Expiry)
    fun putInt(key: String, value: Int, expiry: Expiry)
    fun putLong(key: String, value: Long, expiry: Expiry)
    fun getAll(): Map<String, Any>
    fun registerListener(listener: OnChangeListener)
    fun putBoolean(key: String, value: Boolean, expiry: Expiry)
    fun get(key: String): Any?
    fun remove(key: String)
    fun getString(key: String): String?
    fun keys(): List<String>
    fun putDoubleArray(key: String, value: Array<Double>, expiry: Expiry)
    fun putJsonObject(key: String, value: JSONObject, expiry: Expiry)


    /**
     * Calls getAll directly on the caller's coroutine without switching dispatcher, so an
     * implementation whose getAll blocks will block the caller.
     */
    override suspend fun getAllSuspend(): Map<String, Any> {
        return getAll()
    }

    interface OnChangeListener : Listener {
        fun onKeysChanged(keys: Set<String>)
        fun onValueChanged(key: String, value: Any?)
    }
}
