/*
 * Static helper that asks a SessionModule for a PlaylistSource built from a PlaylistApi and a
 * SettingsRepository, passing the result through NullChecks.checkNotNull.
 */
package app.di.factories;

import checks.NullChecks;
import com.priraro.darwin.video.PlaylistApi;
import data.repository.PlaylistSource;
import settings.SettingsRepository;

public final class ControllerModule {
  public static PlaylistSource providePlaylistSource(SessionModule instance, PlaylistApi api,
      SettingsRepository repository) {
    return NullChecks.checkNotNull(instance.providePlaylistSource(api, repository));
  }
}
