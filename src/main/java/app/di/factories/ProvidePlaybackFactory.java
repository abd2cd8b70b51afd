package app.di.factories;

import checks.NullChecks;
import com.priraro.darwin.video.PlaylistApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

/**
 * Supplies a PlaylistApi built by StoreProviders from a Retrofit.
 */
public final class ProvidePlaybackFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;

  public ProvidePlaybackFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlaylistApi get() {
    // The Retrofit provider is resolved on each call, so every PlaylistApi is built from the
    // current Retrofit.
    return proxyProvidePlaylistApi(retrofitProvider.get());
  }

  public static ProvidePlaybackFactory create(Provider<Retrofit> retrofitProvider) {
    return new ProvidePlaybackFactory(retrofitProvider);
  }

  /**
   * The result goes through NullChecks.checkNotNull.
   */
  public static PlaylistApi proxyProvidePlaylistApi(Retrofit retrofit) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.playlistApi(retrofit));
  }
}
