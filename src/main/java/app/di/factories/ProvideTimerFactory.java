/*
 * Stateless provider of a Clock taken from DateKt.INSTANCE.timer() rather than clock(), shared
 * through one lazily created instance.
 */
package app.di.factories;

import checks.NullChecks;
import scheduling.Clock;

import javax.inject.Provider;

public final class ProvideTimerFactory implements Provider {
  @Override
  public Clock get() {
    return proxyProvideTimer();
  }

  public static ProvideTimerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Clock proxyProvideTimer() {
    return NullChecks.checkNotNull(DateKt.INSTANCE.timer());
  }

  /**
   * Loaded on the first create(), which gives every caller the same factory.
   */
  private static final class InstanceHolder {
    private static final ProvideTimerFactory INSTANCE = new ProvideTimerFactory();
  }
}
