package app.di.factories;

import checks.NullChecks;
import environment.Environment;
import settings.SettingsRepository;

import javax.inject.Provider;

/**
 * Supplies a SettingsRepository from AppModule, built from the Environment provider.
 */
public final class ProvideRepositoryFactory implements Provider {
  private final AppModule module;

  private final Provider<Environment> settingsProvider;

  public ProvideRepositoryFactory(AppModule module, Provider<Environment> settingsProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SettingsRepository get() {
    // The Environment provider is resolved on each call, so every repository is made from whatever
    // that provider returns now.
    return proxyProvideRepository(module, settingsProvider.get());
  }

  public static ProvideRepositoryFactory create(AppModule module,
      Provider<Environment> settingsProvider) {
    return new ProvideRepositoryFactory(module, settingsProvider);
  }

  /**
   * The module's result goes through NullChecks.checkNotNull.
   */
  public static SettingsRepository proxyProvideRepository(AppModule instance,
      Environment settings) {
    return NullChecks.checkNotNull(instance.provideRepository(settings));
  }
}
