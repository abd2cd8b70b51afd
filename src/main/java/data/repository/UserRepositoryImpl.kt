/*
 * Provides a per-install correlation id. The first call that finds no stored value creates a
 * random UUID and saves it in preferences under one fixed key. Later calls return the saved value.
 */
package data.repository

import preferences.PreferenceManager
import java.util.UUID

class UserRepositoryImpl(
    private val preferenceManager: PreferenceManager
) : UserRepository {

    override suspend fun getUserCorrelationId(): String {
        val correlationId: String = preferenceManager.getString(CORRELATION_ID_KEY, "")
        return if (correlationId.isNotEmpty()) correlationId
        else createNewUserCorrelationId()
    }

    private suspend fun createNewUserCorrelationId(): String {
        val correlationId = UUID.randomUUID().toString()
        preferenceManager.putString(CORRELATION_ID_KEY, correlationId)
        return correlationId
    }

    companion object {
        private const val CORRELATION_ID_KEY = "correlation_id"
    }
}
