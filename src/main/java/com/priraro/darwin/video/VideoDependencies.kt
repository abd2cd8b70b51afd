/*
 * Lists the three objects the video carousel takes from the app's graph. AppComponent extends this
 * interface, so AppComponentFactory provides them.
 */
package com.priraro.darwin.video

import analytics.video.VideoAnalyticEventEmitter
import app.media.NetworkConnectivityMonitor
import data.repository.PlaylistSource

/** What the carousel takes from the app's component. */
interface VideoDependencies {
  fun playlistSource(): PlaylistSource

  fun videoAnalyticEventEmitter(): VideoAnalyticEventEmitter

  fun networkConnectivityMonitor(): NetworkConnectivityMonitor
}
