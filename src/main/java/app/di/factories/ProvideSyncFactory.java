package app.di.factories;

import android.content.Context;
import checks.NullChecks;
import app.player.PlayerPool;
import app.player.PlayerSettings;

import javax.inject.Provider;

/**
 * Supplies a PlayerPool from DataModule, built from a Context and PlayerSettings.
 */
public final class ProvideSyncFactory implements Provider {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PlayerSettings> storeProvider;

  public ProvideSyncFactory(DataModule module, Provider<Context> contextProvider,
      Provider<PlayerSettings> storeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public PlayerPool get() {
    // Context is resolved before the PlayerSettings provider. Each get() fetches both again, so
    // the pool gets whatever settings that provider returns at that moment.
    return proxyProvideSync(module, contextProvider.get(), storeProvider.get());
  }

  public static ProvideSyncFactory create(DataModule module, Provider<Context> contextProvider,
      Provider<PlayerSettings> storeProvider) {
    return new ProvideSyncFactory(module, contextProvider, storeProvider);
  }

  /**
   * The module's result goes through NullChecks.checkNotNull.
   */
  public static PlayerPool proxyProvideSync(DataModule instance, Context context,
      PlayerSettings store) {
    return NullChecks.checkNotNull(instance.providePlayerPool(context, store));
  }
}
