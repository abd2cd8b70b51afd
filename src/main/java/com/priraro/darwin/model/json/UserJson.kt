/*
 * Gson maps short JSON keys "u" and "m" onto these properties.
 */
package com.priraro.darwin.model.json

import com.google.gson.annotations.SerializedName

data class UserJson (
    @SerializedName("u") val userId: String,
    @SerializedName("m") val migrationData: MigrationData?
)
