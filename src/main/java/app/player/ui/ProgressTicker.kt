package app.player.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import kotlinx.coroutines.Dispatchers
import logging.Logger

/**
 * Periodically emits the playback position and duration of the attached player
 * while the ticker is running.
 */
class ProgressTicker {

    data class Progress(val position: Long, val duration: Long)

    private val progressState by lazy { MutableStateFlow(Progress(0, 0)) }

    /**
     * The duration resets to 0 and the position is seeded from the new player's current position, so no
     * duration from the previous player remains; a null player leaves (0, 0).
     */
    var player: Player? = null
        set(value) {
            progressState.value = progressState.value.copy(position = value?.currentPosition ?: 0, duration = 0)
            field = value
            updateProgress()
        }

    val progress: StateFlow<Progress>
        get() = progressState.asStateFlow()

    // Keep a connection to the job the executes the periodic task, so that we can cancel it when the ticker is stopped
    private var jobReference: Job? = null

    val isRunning: Boolean
        get() = jobReference?.isActive == true

    fun start(scope: CoroutineScope) {
        // stop the ticker if it is already running, to avoid having more than one instance at the same time
        stop()

        // launch the periodic task, updating the progress once a second
        jobReference = scope.launch(Dispatchers.Main) {
            // The loop checks the scope, so stop() ends it through cancellation, which delay
            // raises.
            while (scope.isActive) {
                updateProgress()
                delay(1_000)
            }
        }

        Logger.log("Job Started")
    }

    fun stop() {
        jobReference?.cancel()
        jobReference = null

        Logger.log("Job Stopped")
    }

    private val window = Timeline.Window()
    private val period = Timeline.Period()
    private var includeAllWindows = false

    /**
     * Walks the timeline windows and returns the start offset of the given window
     * and the total duration of the walked windows, both in microseconds.
     */
    private fun computePositionAndDuration(timeline: Timeline, windowIndex: Int): Array<Long> {
        if (timeline.isEmpty) {
            // Empty place-holder timeline is currently being shown.
            return arrayOf(0L, 0L)
        } else {
            var windowStartUs = 0L
            var durationUs = 0L
            // When includeAllWindows is false, the first and last index are both windowIndex, so
            // only one window is walked.
            val firstWindowIndex = if (includeAllWindows) 0 else windowIndex
            val lastWindowIndex = if (includeAllWindows) timeline.windowCount - 1 else windowIndex
            if (firstWindowIndex > lastWindowIndex) {
                return arrayOf(0L, 0L)
            } else {
                var i = firstWindowIndex
                while (true) {
                    // The offset is the duration summed over the windows before windowIndex:
                    // windows of 10000000 and 20000000 µs give 10000000 for index 1.
                    if (i == windowIndex) {
                        windowStartUs = durationUs
                    }
                    timeline.getWindow(i, window)
                    // the window duration is unset
                    if (window.durationUs == C.TIME_UNSET) {
                        Assertions.checkState(!includeAllWindows)
                        break
                    } else {
                        for (j in window.firstPeriodIndex..window.lastPeriodIndex) {
                            timeline.getPeriod(j, period)
                        }
                        // Each walked window adds its duration to the total.
                        durationUs += window.durationUs
                        if (i == lastWindowIndex) {
                            break
                        } else {
                            ++i
                        }
                    }
                }

                return arrayOf(windowStartUs, durationUs)
            }
        }
    }

    private fun updateProgress() {
        val currentPlayer = player ?: return

        // Read the current timeline and window index of the playing content
        val currentPlaybackIndex = currentPlayer.currentMediaItemIndex
        val currentTimeline = currentPlayer.currentTimeline

        val calculation = computePositionAndDuration(currentTimeline, currentPlaybackIndex)
        val duration = Util.usToMs(calculation[1])
        // The position is the window's start offset plus the player's current position.
        val position = Util.usToMs(calculation[0]) + currentPlayer.currentPosition
        currentPlayer.bufferedPosition

        // copy keeps any other fields of the current value.
        progressState.value = progressState.value.copy(position = position, duration = duration)
    }

    companion object

}
