/*
 * Supplies a VideoCarousel with its presenter and its network monitor. The Builder takes a
 * VideoModule, made new when none is given, and a VideoDependencies. inject asks the module for a
 * presenter built from the dependencies' playlist source and analytics emitter, and passes the
 * monitor straight through.
 */
package com.priraro.darwin.video;

import checks.NullChecks;

/**
 * VideoCarouselComponent wired by hand: the presenter from VideoModule, the rest from the app's
 * VideoDependencies.
 */
public final class DaggerVideoCarouselComponent implements VideoCarouselComponent {
  private final VideoModule videoModule;

  private final VideoDependencies videoDependencies;

  private DaggerVideoCarouselComponent(VideoModule videoModule,
      VideoDependencies videoDependencies) {
    this.videoModule = videoModule;
    this.videoDependencies = videoDependencies;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(VideoCarousel instance) {
    // Every inject call asks the module again, so each carousel receives its own presenter.
    instance.setPresenter(NullChecks.checkNotNull(videoModule.providePresenter(
        videoDependencies.playlistSource(), videoDependencies.videoAnalyticEventEmitter())));
    instance.setNetworkConnectivityMonitor(
        NullChecks.checkNotNull(videoDependencies.networkConnectivityMonitor()));
  }

  public static final class Builder {
    private VideoModule videoModule;

    private VideoDependencies videoDependencies;

    private Builder() {}

    public Builder videoModule(VideoModule videoModule) {
      this.videoModule = NullChecks.checkNotNull(videoModule);
      return this;
    }

    public Builder videoDependencies(VideoDependencies videoDependencies) {
      this.videoDependencies = NullChecks.checkNotNull(videoDependencies);
      return this;
    }

    public VideoCarouselComponent build() {
      if (videoModule == null) {
        videoModule = new VideoModule();
      }
      // videoModule falls back to a new VideoModule, but videoDependencies has no default and goes
      // through checkNotNull before the component is built.
      NullChecks.checkNotNull(videoDependencies);
      return new DaggerVideoCarouselComponent(videoModule, videoDependencies);
    }
  }
}
