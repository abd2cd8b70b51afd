package app.di.factories;

import checks.NullChecks;
import com.priraro.darwin.video.PlaylistApi;
import stream.StreamSource;

import javax.inject.Provider;

/**
 * Supplies a PlaylistApi built by StoreProviders from a StreamSource.
 */
public final class ProvidePlaybackFactory implements Provider {
  private final Provider<StreamSource> streamProvider;

  public ProvidePlaybackFactory(Provider<StreamSource> streamProvider) {
    this.streamProvider = streamProvider;
  }

  @Override
  public PlaylistApi get() {
    // The StreamSource provider is resolved on each call, so every PlaylistApi is built from the
    // current stream.
    return proxyProvidePlayback(streamProvider.get());
  }

  public static ProvidePlaybackFactory create(Provider<StreamSource> streamProvider) {
    return new ProvidePlaybackFactory(streamProvider);
  }

  /**
   * The result goes through NullChecks.checkNotNull.
   */
  public static PlaylistApi proxyProvidePlayback(StreamSource stream) {
    return NullChecks.checkNotNull(StoreProviders.INSTANCE.playback(stream));
  }
}
