/*
 * Stateless provider of the Clock returned by DateKt.INSTANCE.clock(); no module is needed.
 */
package app.di.factories;

import checks.NullChecks;
import scheduling.Clock;

import javax.inject.Provider;

public final class ProvideClockFactory implements Provider {
  @Override
  public Clock get() {
    return proxyProvideClock();
  }

  public static ProvideClockFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Clock proxyProvideClock() {
    return NullChecks.checkNotNull(DateKt.INSTANCE.clock());
  }

  /**
   * Holder idiom: the JVM creates the one shared factory when create() is first called, because
   * the nested class is loaded only then.
   */
  private static final class InstanceHolder {
    private static final ProvideClockFactory INSTANCE = new ProvideClockFactory();
  }
}
