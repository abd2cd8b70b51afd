/*
 * Implements the agent contract with a start that does nothing.
 */
package agent

import analytics.video.AnalyticEventSource
import kotlinx.coroutines.CoroutineScope

class NoOpAnalyticsAgent: AnalyticsAgent {
    override suspend fun start(source: AnalyticEventSource, scope: CoroutineScope) { }
}
