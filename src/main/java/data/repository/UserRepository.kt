/*
 * Declares a suspending source for the user's correlation id string.
 */
package data.repository

interface UserRepository {
    suspend fun getUserCorrelationId(): String
}
