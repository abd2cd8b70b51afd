package app.di.factories;

import checks.NullChecks;
import com.priraro.darwin.video.PlaylistApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

/**
 * Supplies a PlaylistApi built by StoreProviders from a Retrofit.
 */
public final class ProvidePlaybackFactory implements Provider {
  private final Provider<Retrofit> streamProvider;

  public ProvidePlaybackFactory(Provider<Retrofit> streamProvider) {
    this.streamProvider = streamProvider;
  }

  @Override
  public PlaylistApi get() {
    // The Retrofit provider is resolved on each call, so every PlaylistApi is built from the
    // current stream.
    return proxyProvidePlayback(streamProvider.get());
  }

  public static ProvidePlaybackFactory create(Provider<Retrofit> streamProvider) {
    return new ProvidePlaybackFactory(streamProvider);
  }

  /**
   * The result goes through NullChecks.checkNotNull.
   */
  public static PlaylistApi proxyProvidePlayback(Retrofit stream) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.playback(stream));
  }
}
