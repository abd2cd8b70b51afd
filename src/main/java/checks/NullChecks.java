/*
 * Delegates to Dagger's checkNotNullFromProvides, which returns the reference unchanged or throws
 * NullPointerException when it is null.
 */
package checks;

import dagger.internal.Preconditions;

/**
 * The DI factories' check that a provider hands out no null.
 */
public final class NullChecks {
  private NullChecks() {
  }

  public static <T> T checkNotNull(T reference) {
    return Preconditions.checkNotNullFromProvides(reference);
  }
}
