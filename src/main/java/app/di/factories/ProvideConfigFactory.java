/*
 * Provider of the AgentConfig built by PlayerModule.provideConfig. Every get() asks the module
 * again rather than caching, and the static proxy allows the same call without a factory instance.
 */
package app.di.factories;

import agent.AgentConfig;
import checks.NullChecks;

import javax.inject.Provider;

public final class ProvideConfigFactory implements Provider {
  private final PlayerModule module;

  public ProvideConfigFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public AgentConfig get() {
    return proxyProvideConfig(module);
  }

  public static ProvideConfigFactory create(PlayerModule module) {
    return new ProvideConfigFactory(module);
  }

  public static AgentConfig proxyProvideConfig(PlayerModule instance) {
    return NullChecks.checkNotNull(instance.provideConfig());
  }
}
