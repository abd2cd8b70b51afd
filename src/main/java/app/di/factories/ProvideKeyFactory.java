package app.di.factories;

import checks.NullChecks;
import settings.SettingsRepository;

import javax.inject.Provider;

/**
 * Supplies a String key read by StoreProviders from a SettingsRepository. No module instance is
 * needed.
 */
public final class ProvideKeyFactory implements Provider {
  private final Provider<SettingsRepository> sourceProvider;

  public ProvideKeyFactory(Provider<SettingsRepository> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public String get() {
    // The repository provider is resolved on every call, so the key is not cached here.
    return proxyProvideKey(sourceProvider.get());
  }

  public static ProvideKeyFactory create(Provider<SettingsRepository> sourceProvider) {
    return new ProvideKeyFactory(sourceProvider);
  }

  public static String proxyProvideKey(SettingsRepository source) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.key(source));
  }
}
