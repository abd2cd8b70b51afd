package app.di.factories;

import cache.Cache;
import checks.NullChecks;

import javax.inject.Provider;

/**
 * Supplies the Cache from DataModule and asks the module again on every get().
 */
public final class ProvideCacheFactory implements Provider {
  private final DataModule module;

  public ProvideCacheFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public Cache get() {
    return proxyProvideCache(module);
  }

  public static ProvideCacheFactory create(DataModule module) {
    return new ProvideCacheFactory(module);
  }

  public static Cache proxyProvideCache(DataModule instance) {
    return NullChecks.checkNotNull(instance.provideCache());
  }
}
