/*
 * Static helper that asks a SessionModule for a UserRepository built from an Auth, through
 * NullChecks.checkNotNull.
 */
package app.di.factories;

import auth.Auth;
import checks.NullChecks;
import data.repository.UserRepository;

public final class SessionAdapterModule {
  public static UserRepository provideUserRepository(SessionModule instance, Auth auth) {
    return NullChecks.checkNotNull(instance.provideUserRepository(auth));
  }
}
