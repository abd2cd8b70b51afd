/*
 * Immutable value pair of a subscriber flag and a Long timestamp.
 */
package com.priraro.darwin.model.json

data class MigrationData(
    val wasSubscriber: Boolean,
    val migrationTs: Long
)
