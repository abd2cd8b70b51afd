/*
 * Supplies the SettingsRepository that AppModule builds from an Environment. The Environment comes
 * from environmentProvider on every get(), so whatever that provider returns is the input to each
 * new repository. The result passes through NullChecks.checkNotNull in the static proxy, and
 * create() returns a new factory each time.
 */
package app.di.factories;

import checks.NullChecks;
import environment.Environment;
import settings.SettingsRepository;

import javax.inject.Provider;

public final class ProvideRepositoryFactory implements Provider {
  private final AppModule module;

  private final Provider<Environment> environmentProvider;

  public ProvideRepositoryFactory(AppModule module, Provider<Environment> environmentProvider) {
    this.module = module;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public SettingsRepository get() {
    return proxyProvideRepository(module, environmentProvider.get());
  }

  public static ProvideRepositoryFactory create(AppModule module,
      Provider<Environment> environmentProvider) {
    return new ProvideRepositoryFactory(module, environmentProvider);
  }

  public static SettingsRepository proxyProvideRepository(AppModule instance,
      Environment environment) {
    return NullChecks.checkNotNull(instance.provideRepository(environment));
  }
}
