package app.di.factories;

import cache.Cache;
import checks.NullChecks;
import client.Settings;

import javax.inject.Provider;

/**
 * Supplies Settings built by StoreProviders from the Cache provider. No module instance is needed.
 */
public final class ProvideSettingsFactory implements Provider {
  private final Provider<Cache> sourceProvider;

  public ProvideSettingsFactory(Provider<Cache> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public Settings get() {
    // The Cache provider is resolved on every call.
    return proxyProvideSettings(sourceProvider.get());
  }

  public static ProvideSettingsFactory create(Provider<Cache> sourceProvider) {
    return new ProvideSettingsFactory(sourceProvider);
  }

  /**
   * The result from StoreProviders goes through NullChecks.checkNotNull.
   */
  public static Settings proxyProvideSettings(Cache source) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.settings(source));
  }
}
