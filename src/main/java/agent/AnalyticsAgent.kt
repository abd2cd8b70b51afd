package agent

import analytics.video.AnalyticEventSource
import kotlinx.coroutines.CoroutineScope

/**
 * Represents an agent that is responsible for listening and reporting to a particular analytics platform.
 */
interface AnalyticsAgent {
    /**
     * Suspends while handling events from source; scope hosts any background work.
     */
    suspend fun start(source: AnalyticEventSource, scope: CoroutineScope)
}
