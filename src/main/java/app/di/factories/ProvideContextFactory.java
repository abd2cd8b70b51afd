/*
 * Provider of the Android Context held by AppModule. get() delegates to the static proxy, which
 * calls provideContext on each request and passes the result through NullChecks.checkNotNull.
 */
package app.di.factories;

import android.content.Context;
import checks.NullChecks;

import javax.inject.Provider;

public final class ProvideContextFactory implements Provider {
  private final AppModule module;

  public ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module);
  }

  public static ProvideContextFactory create(AppModule module) {
    return new ProvideContextFactory(module);
  }

  public static Context proxyProvideContext(AppModule instance) {
    return NullChecks.checkNotNull(instance.provideContext());
  }
}
