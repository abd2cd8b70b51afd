/*
 * Provider that yields an Auth from DataModule.provideAuth and fetches a Clock from its clock
 * provider on every get(). The result passes through NullChecks.checkNotNull. create() builds the
 * factory, and the static proxy lets callers reach the module directly without one.
 */
package app.di.factories;

import auth.Auth;
import checks.NullChecks;
import scheduling.Clock;

import javax.inject.Provider;

public final class ProvideAuthFactory implements Provider {
  private final DataModule module;

  private final Provider<Clock> clockProvider;

  public ProvideAuthFactory(DataModule module, Provider<Clock> clockProvider) {
    this.module = module;
    this.clockProvider = clockProvider;
  }

  @Override
  public Auth get() {
    return proxyProvideAuth(module, clockProvider.get());
  }

  public static ProvideAuthFactory create(DataModule module, Provider<Clock> clockProvider) {
    return new ProvideAuthFactory(module, clockProvider);
  }

  public static Auth proxyProvideAuth(DataModule instance, Clock clock) {
    return NullChecks.checkNotNull(instance.provideAuth(clock));
  }
}
