/*
 * Wires DataModule's Environment into the graph. create() builds a new factory on each call, and
 * proxyProvideEnvironment lets callers skip the instance; both routes end in
 * NullChecks.checkNotNull.
 */
package app.di.factories;

import checks.NullChecks;
import environment.Environment;

import javax.inject.Provider;

/**
 * Supplies an Environment from DataModule.provideEnvironment. The module is asked again on every
 * get().
 */
public final class ProvideDownloaderFactory implements Provider {
  /**
   * The factory's only state, kept so that every get() asks the same module.
   */
  private final DataModule module;

  public ProvideDownloaderFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public Environment get() {
    return proxyProvideEnvironment(module);
  }

  public static ProvideDownloaderFactory create(DataModule module) {
    return new ProvideDownloaderFactory(module);
  }

  public static Environment proxyProvideEnvironment(DataModule instance) {
    return NullChecks.checkNotNull(instance.provideEnvironment());
  }
}
