/*
 * Supplies the environment code by reading a stored target environment name from MMKV on every
 * access and mapping it: production 0, staging 1, detoxStaging 2.
 */
package app.env

import com.tencent.mmkv.MMKV
import environment.Environment

class TargetEnvironmentProvider : Environment {
    override val environment: Int
        get() {
            val targetEnvironment = MMKV.mmkvWithID("econ-apollo-cache").getString("target-environment", null)

            // Unknown or missing values fall back to production (0).
            return when (targetEnvironment) {
                "production" -> 0
                "detoxStaging" -> 2
                "staging" -> 1
                else -> 0
            }
        }
}
