/*
 * Supplies the ConvivaAdapter that AppModule builds from an Android Context. get() resolves the
 * Context provider each time and calls the static proxy, which can also be called directly with a
 * ready Context. The module's result passes through NullChecks.checkNotNull before it is returned.
 */
package app.di.factories;

import conviva.ConvivaAdapter;
import android.content.Context;
import checks.NullChecks;

import javax.inject.Provider;

public final class ProvideStorageFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ProvideStorageFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConvivaAdapter get() {
    return proxyProvideConvivaAdapter(module, contextProvider.get());
  }

  public static ProvideStorageFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ProvideStorageFactory(module, contextProvider);
  }

  public static ConvivaAdapter proxyProvideConvivaAdapter(AppModule instance, Context context) {
    return NullChecks.checkNotNull(instance.provideConvivaAdapter(context));
  }
}
