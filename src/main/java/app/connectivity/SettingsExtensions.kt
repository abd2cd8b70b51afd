package app.connectivity

import app.core.UiState

/**
 * Returns the low-battery threshold percentage from the settings.
 *
 * The value is expressed as an integer representing the percentage of battery.
 * Returns null when the setting is absent or its stored value is not an Int.
 */
fun UiState.getLowBatteryThresholdPercentage() : Int?{
    // Any stored value that is not an Int, such as "20", also gives null.
    return this.getSettingsMap()["low_battery_threshold_percentage"] as? Int
}
