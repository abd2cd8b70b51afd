package app.player.ui

import android.view.View
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

fun View.setDebouncedClickListener(
    debounceMs: Long = 200,
    context: CoroutineContext = Dispatchers.Main,
    onClick: (View) -> Unit,
) {
    // Each click cancels the pending job, so only the last click of a burst runs onClick: with 200
    // ms, clicks at 0 and 150 ms run once at 350 ms.
    var debounceJob: Job? = null

    setOnClickListener { clickedView ->
        // Cancel any previous debounce job
        debounceJob?.cancel()
        // Start a new coroutine that waits `debounceMs` before calling the click handler
        debounceJob = CoroutineScope(context).launch {
            delay(debounceMs)
            onClick(clickedView)
        }
    }
}
