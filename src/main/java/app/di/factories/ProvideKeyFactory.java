package app.di.factories;

import checks.NullChecks;
import settings.SettingsRepository;

import javax.inject.Provider;

/**
 * Supplies the base URL read by StoreProviders from a SettingsRepository. No module instance is
 * needed.
 */
public final class ProvideKeyFactory implements Provider {
  private final Provider<SettingsRepository> repositoryProvider;

  public ProvideKeyFactory(Provider<SettingsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public String get() {
    // The repository provider is resolved on every call, so the base URL is not cached here.
    return proxyProvideBaseUrl(repositoryProvider.get());
  }

  public static ProvideKeyFactory create(Provider<SettingsRepository> repositoryProvider) {
    return new ProvideKeyFactory(repositoryProvider);
  }

  public static String proxyProvideBaseUrl(SettingsRepository repository) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.baseUrl(repository));
  }
}
