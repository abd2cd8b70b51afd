// Stand-in for the Tealium Kotlin SDK (Tealium, TealiumConfig, Environment): named instances with a visitor id
// kept on the device; no collect server is reached.
package com.tealium.core

import android.app.Application
import android.content.Context
import java.util.UUID

enum class Environment { DEV, QA, PROD }

class TealiumConfig(val application: Application, val accountName: String, val profileName: String, val environment: Environment)

class Tealium private constructor(val key: String, val config: TealiumConfig) {
    val visitorId: String

    init {
        val prefs = config.application.getSharedPreferences("tealium.${config.accountName}.${config.profileName}", Context.MODE_PRIVATE)
        visitorId = prefs.getString("visitor_id", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("visitor_id", it).apply() }
    }

    companion object {
        private val instances = mutableMapOf<String, Tealium>()

        fun create(key: String, config: TealiumConfig): Tealium = Tealium(key, config).also { instances[key] = it }

        operator fun get(key: String): Tealium? = instances[key]
    }
}
