/*
 * Supplies PlayerSettings built by DataModule.providePlayerSettings from a Context. get() pulls
 * the Context from its provider on each call and routes it through the static proxy, so any
 * scoping or reuse must come from the provider or the module.
 */
package app.di.factories;

import android.content.Context;
import checks.NullChecks;
import app.player.PlayerSettings;

import javax.inject.Provider;

public final class ProvidePrefsFactory implements Provider {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public ProvidePrefsFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlayerSettings get() {
    return proxyProvidePlayerSettings(module, contextProvider.get());
  }

  public static ProvidePrefsFactory create(DataModule module, Provider<Context> contextProvider) {
    return new ProvidePrefsFactory(module, contextProvider);
  }

  public static PlayerSettings proxyProvidePlayerSettings(DataModule instance, Context context) {
    return NullChecks.checkNotNull(instance.providePlayerSettings(context));
  }
}
