/*
 * Supplies a VideoAnalyticEventEmitter assembled by PlayerModule from an AgentConfig, a
 * VideoConvivaAnalyticsAgent and a Clock. Each get() resolves the three upstream providers and
 * hands them, with the module, to the static proxy, whose result goes through
 * NullChecks.checkNotNull. Nothing is cached, so whether config, agent or emitter are shared
 * between calls is decided by the providers and the module.
 */
package app.di.factories;

import agent.AgentConfig;
import agent.VideoConvivaAnalyticsAgent;
import analytics.video.VideoAnalyticEventEmitter;
import checks.NullChecks;
import scheduling.Clock;

import javax.inject.Provider;

public final class ProvidePlayerFactory implements Provider {
  private final PlayerModule module;

  private final Provider<AgentConfig> configProvider;

  private final Provider<VideoConvivaAnalyticsAgent> agentProvider;

  private final Provider<Clock> clockProvider;

  public ProvidePlayerFactory(PlayerModule module,
      Provider<AgentConfig> configProvider, Provider<VideoConvivaAnalyticsAgent> agentProvider,
      Provider<Clock> clockProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.agentProvider = agentProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public VideoAnalyticEventEmitter get() {
    // Resolution order follows the argument list: config, then agent, then clock.
    return proxyProvideEmitter(module, configProvider.get(), agentProvider.get(), clockProvider.get());
  }

  public static ProvidePlayerFactory create(PlayerModule module,
      Provider<AgentConfig> configProvider, Provider<VideoConvivaAnalyticsAgent> agentProvider,
      Provider<Clock> clockProvider) {
    return new ProvidePlayerFactory(module, configProvider, agentProvider, clockProvider);
  }

  public static VideoAnalyticEventEmitter proxyProvideEmitter(PlayerModule instance,
      AgentConfig config, VideoConvivaAnalyticsAgent convivaAgent, Clock clock) {
    return NullChecks.checkNotNull(instance.provideEmitter(config, convivaAgent, clock));
  }
}
