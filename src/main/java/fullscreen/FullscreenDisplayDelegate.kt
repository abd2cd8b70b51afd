/*
 * Shows fullscreen in-app content by starting a FullscreenActivity and suspending until the
 * display reports a result. display bundles the content, listener and action runner into
 * DisplayArgs. Their ListenerAdapter callback resumes the stored continuation. The args reach the
 * activity through a loader extra, and the activity is started on the main dispatcher. The
 * continuation field links the suspended call to that later callback, so the result given to the
 * callback becomes display's return value.
 */
package fullscreen

import activity.ActivityProvider
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.urbanairship.iam.adapter.fullscreen.FullscreenActivity
import content.DisplayContent
import display.DisplayAdapter
import display.DisplayArgs
import display.DisplayArgsLoader
import display.DisplayResult
import display.ListenerAdapter
import holder.ActionRunnerHolder
import info.DisplayInfo
import io.DisplayListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import monitor.ActivityMonitor
import runner.ActionRunner

public class FullscreenDisplayDelegate(
    private val displayContent: DisplayContent.FullscreenDisplayContent,
    private val listener: DisplayListener?,
    private val activityMonitor: ActivityMonitor,
    private val actionRunner: ActionRunner
) : DisplayAdapter.DisplayDelegate {
    /**
     * Set just before the activity starts, then read by the ListenerAdapter callback to deliver
     * the result.
     */
    private var continuation: Continuation<DisplayResult>? = null

    private var activityProvider: ActivityProvider<Activity>? = null

    override val activityHolder: ActivityProvider<Activity>? get() = activityProvider

    override suspend fun display(context: Context, displayInfo: DisplayInfo): DisplayResult {
        val args = DisplayArgs(
            displayContent,
            listener,
            ListenerAdapter(displayInfo, ActionRunnerHolder(activityMonitor)) {
                continuation?.resume(it)
            },
            actionRunner = actionRunner
        )

        val argsLoader = DisplayArgsLoader.newLoader(args)

        val intent = Intent(context, FullscreenActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("com.urbanairship.automation.EXTRA_DISPLAY_ARGS_LOADER", argsLoader)

        return withContext(Dispatchers.Main) {
            // The continuation is stored before startActivity, so a result reported by the
            // activity finds it.
            suspendCancellableCoroutine { cancellableContinuation ->
                continuation = cancellableContinuation
                context.startActivity(intent)
            }
        }
    }
}
