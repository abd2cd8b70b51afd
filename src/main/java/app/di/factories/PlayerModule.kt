/*
 * Builds a default AgentConfig, and an emitter whose only agent is the given
 * VideoConvivaAnalyticsAgent and which runs on the clock's dispatcher.
 */
package app.di.factories

import agent.AgentConfig
import agent.VideoConvivaAnalyticsAgent
import analytics.video.VideoAnalyticEventEmitter
import scheduling.Clock

/** Provides the video analytics. */
class PlayerModule {
    fun provideConfig(): AgentConfig = AgentConfig()

    fun provideEmitter(config: AgentConfig, convivaAgent: VideoConvivaAnalyticsAgent, clock: Clock): VideoAnalyticEventEmitter =
        VideoAnalyticEventEmitter(arrayOf(convivaAgent), clock.dispatcher)
}
