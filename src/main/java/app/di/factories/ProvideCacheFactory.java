package app.di.factories;

import com.squareup.moshi.Moshi;
import checks.NullChecks;

import javax.inject.Provider;

/**
 * Supplies the Moshi from DataModule and asks the module again on every get().
 */
public final class ProvideCacheFactory implements Provider {
  private final DataModule module;

  public ProvideCacheFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return proxyProvideMoshi(module);
  }

  public static ProvideCacheFactory create(DataModule module) {
    return new ProvideCacheFactory(module);
  }

  public static Moshi proxyProvideMoshi(DataModule instance) {
    return NullChecks.checkNotNull(instance.provideMoshi());
  }
}
