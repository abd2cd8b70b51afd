/*
 * Supplies a NetworkConnectivityMonitor built by DataModule from a Context and a Clock. Each get()
 * resolves both upstream providers and hands them to the static proxy. No instance is cached here,
 * so whether repeated calls share one monitor depends on the module.
 */
package app.di.factories;

import android.content.Context;
import checks.NullChecks;
import app.media.NetworkConnectivityMonitor;
import scheduling.Clock;

import javax.inject.Provider;

public final class ProvideDatabaseFactory implements Provider {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Clock> clockProvider;

  public ProvideDatabaseFactory(DataModule module, Provider<Context> contextProvider,
      Provider<Clock> clockProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public NetworkConnectivityMonitor get() {
    // The Context is resolved before the Clock, and both are fetched afresh on each call.
    return proxyProvideNetworkMonitor(module, contextProvider.get(), clockProvider.get());
  }

  public static ProvideDatabaseFactory create(DataModule module,
      Provider<Context> contextProvider, Provider<Clock> clockProvider) {
    return new ProvideDatabaseFactory(module, contextProvider, clockProvider);
  }

  public static NetworkConnectivityMonitor proxyProvideNetworkMonitor(DataModule instance,
      Context context, Clock clock) {
    return NullChecks.checkNotNull(instance.provideNetworkMonitor(context, clock));
  }
}
