package events

/** Posted on EventBus when the app switches between light and dark mode. */
data class ThemeModeEvent(val isDarkMode: Boolean)
