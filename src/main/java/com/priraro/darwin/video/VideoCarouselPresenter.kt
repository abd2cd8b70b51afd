/*
 * Calls the carousel view makes on its presenter: identity and playlist setup, stale refresh,
 * start and retry.
 */
package com.priraro.darwin.video

import mvp.MvpPresenter

interface VideoCarouselPresenter : MvpPresenter<VideoCarouselView> {
  fun start()

  fun loadPlaylist(playlistId: String)
  fun refreshIfStale(timestamp: String)
  fun retry()
  fun configureIdentity(
    contactId: String,
    clientId: String,
    subscriptionProvider: String?,
    subscriptionId: String?
  )
}
