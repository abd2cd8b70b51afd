package app.player.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import lt.d1_2
import pa.r3_2
import pa.x2_2
import sc.a_2
import sc.u0_2

/**
 * Periodically emits the playback position and duration of the attached player
 * while the ticker is running.
 */
class ProgressTicker {

    data class Progress(val position: Long, val duration: Long)

    private val progressState by lazy { MutableStateFlow(Progress(0, 0)) }

    /**
     * The duration resets to 0 and the position is seeded from the new player's t0(), so no
     * duration from the previous player remains; a null player leaves (0, 0).
     */
    var player: x2_2? = null
        set(value) {
            progressState.value = progressState.value.copy(position = value?.t0() ?: 0, duration = 0)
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
        jobReference = scope.launch(d1_2.c()) {
            // The loop checks the scope, so stop() ends it through cancellation, which delay
            // raises.
            while (scope.isActive) {
                updateProgress()
                delay(1_000)
            }
        }

        hv.a_2.a.a("Job Started")
    }

    fun stop() {
        jobReference?.cancel()
        jobReference = null

        hv.a_2.a.a("Job Stopped")
    }

    private val window = r3_2.d_2()
    private val period = r3_2.b_2()
    private var includeAllWindows = false

    /**
     * Walks the timeline windows and returns the start offset of the given window
     * and the total duration of the walked windows, both in microseconds.
     */
    private fun computePositionAndDuration(timeline: r3_2, windowIndex: Int): Array<Long> {
        if (timeline.u()) {
            // Empty place-holder timeline is currently being shown.
            return arrayOf(0L, 0L)
        } else {
            var rawPositionMsInFirstPeriod = 0L
            var durationUs = 0L
            // When includeAllWindows is false, the first and last index are both windowIndex, so
            // only one window is walked.
            val firstPeriodIndex = if (includeAllWindows) 0 else windowIndex
            val lastPeriodIndex = if (includeAllWindows) timeline.t() - 1 else windowIndex
            if (firstPeriodIndex > lastPeriodIndex) {
                return arrayOf(0L, 0L)
            } else {
                var i = firstPeriodIndex
                while (true) {
                    // The offset is the duration summed over the windows before windowIndex:
                    // windows of 10000000 and 20000000 µs give 10000000 for index 1.
                    if (i == windowIndex) {
                        rawPositionMsInFirstPeriod = durationUs
                    }
                    timeline.r(i, window)
                    // the window duration is unset
                    if (window.I == -9223372036854775807L) {
                        a_2.g(!includeAllWindows)
                        break
                    } else {
                        for (j in window.J..window.K) {
                            timeline.j(j, period)
                        }
                        // Each walked window adds its duration to the total.
                        durationUs += window.I
                        if (i == lastPeriodIndex) {
                            break
                        } else {
                            ++i
                        }
                    }
                }

                return arrayOf(rawPositionMsInFirstPeriod, durationUs)
            }
        }
    }

    private fun updateProgress() {
        val currentPlayer = player ?: return

        // Read the current timeline and window index of the playing content
        val currentPlaybackIndex = currentPlayer.g0()
        val currentTimeline = currentPlayer.C()

        val calculation = computePositionAndDuration(currentTimeline, currentPlaybackIndex)
        val duration = u0_2.f1(calculation[1])
        // The position is the window's start offset plus the player's t0().
        val position = u0_2.f1(calculation[0]) + currentPlayer.t0()
        currentPlayer.c0()

        // copy keeps any other fields of the current value.
        progressState.value = progressState.value.copy(position = position, duration = duration)
    }

    companion object

}
