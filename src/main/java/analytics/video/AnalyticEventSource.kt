/*
 * Exposes a read-only shared stream of video analytic events to consumers.
 */
package analytics.video

import kotlinx.coroutines.flow.SharedFlow

interface AnalyticEventSource {
  fun getEvents(): SharedFlow<VideoAnalyticEvent>
}
