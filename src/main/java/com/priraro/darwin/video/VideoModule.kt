/*
 * Provides the carousel presenter. The method has no scope, so every request builds a new
 * VideoCarouselViewPresenter from the playlist source and emitter it is given.
 */
package com.priraro.darwin.video

import analytics.video.VideoAnalyticEventEmitter
import dagger.Module
import dagger.Provides
import data.repository.PlaylistSource

@Module
class VideoModule {

  /** Each carousel gets its own presenter. */
  @Provides
  fun providePresenter(
    playlistSource: PlaylistSource,
    videoAnalyticEventEmitter: VideoAnalyticEventEmitter
  ): VideoCarouselPresenter = VideoCarouselViewPresenter(playlistSource, videoAnalyticEventEmitter)
}
