/*
 * A process-wide holder: register stores the manager, and reads see null until register has run.
 */
package bridge

import android.content.Context
import com.facebook.react.ReactInstanceManager

/** Keeps the application's React instance manager once the application has started. */
object ReactInstanceRegistry {
    /**
     * private set means only register can change this value.
     */
    var reactInstanceManager: ReactInstanceManager? = null
        private set

    fun register(context: Context, manager: ReactInstanceManager) {
        reactInstanceManager = manager
    }
}
