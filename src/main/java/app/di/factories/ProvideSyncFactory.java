/*
 * Supplies a PlayerPool from DataModule.providePlayerPool, built from a Context and
 * PlayerSettings. Each get() resolves both providers and passes them, with the module, to the
 * static proxy, whose result goes through NullChecks.checkNotNull. No instance is kept here, so
 * whether one pool is reused across calls rests with the module.
 */
package app.di.factories;

import android.content.Context;
import checks.NullChecks;
import app.player.PlayerPool;
import app.player.PlayerSettings;

import javax.inject.Provider;

public final class ProvideSyncFactory implements Provider {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PlayerSettings> playerSettingsProvider;

  public ProvideSyncFactory(DataModule module, Provider<Context> contextProvider,
      Provider<PlayerSettings> playerSettingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.playerSettingsProvider = playerSettingsProvider;
  }

  @Override
  public PlayerPool get() {
    // The Context is resolved first, then the settings. If either provider throws, the call stops
    // before the module runs.
    return proxyProvidePlayerPool(module, contextProvider.get(), playerSettingsProvider.get());
  }

  public static ProvideSyncFactory create(DataModule module, Provider<Context> contextProvider,
      Provider<PlayerSettings> playerSettingsProvider) {
    return new ProvideSyncFactory(module, contextProvider, playerSettingsProvider);
  }

  public static PlayerPool proxyProvidePlayerPool(DataModule instance, Context context,
      PlayerSettings playerSettings) {
    return NullChecks.checkNotNull(instance.providePlayerPool(context, playerSettings));
  }
}
