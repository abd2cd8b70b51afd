/*
 * Exposes VideoCarousel to React Native as "VideoCarouselView" and copies each JavaScript prop
 * onto the matching field of the view. A null contactId, clientId, playlistId or
 * lastRefreshTimestamp becomes an empty string, while the subscription props keep null. The view
 * can send onPlaybackRequested back to JavaScript as a direct event.
 */
package com.priraro.darwin.video

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import logging.Logger

class VideoCarouselViewManager : ViewGroupManager<VideoCarousel>() {

  override fun getName(): String = "VideoCarouselView"

  override fun createViewInstance(themedReactContext: ThemedReactContext): VideoCarousel {
    return VideoCarousel(themedReactContext)
  }

  @ReactProp(name = "contactId")
  fun setContactId(view: VideoCarousel, contactId: String?) {
    view.contactId = contactId ?: ""
  }

  @ReactProp(name = "clientId")
  fun setClientId(view: VideoCarousel, clientId: String?) {
    view.clientId = clientId ?: ""
  }

  @ReactProp(name = "subscriptionProvider")
  fun setSubscriptionProvider(view: VideoCarousel, subscriptionProvider: String?) {
    view.subscriptionProvider = subscriptionProvider
  }

  @ReactProp(name = "subscriptionId")
  fun setSubscriptionId(view: VideoCarousel, subscriptionId: String?) {
    view.subscriptionId = subscriptionId
  }

  @ReactProp(name = "hasCoreEntitlement")
  fun setHasCoreEntitlement(view: VideoCarousel, value: Boolean) {
    view.hasCoreEntitlement = value
  }

  @ReactProp(name = "playlistId")
  fun setPlaylistId(view: VideoCarousel, playlistId: String?) {
    view.playlistId = playlistId ?: ""
  }

  /**
   * Every new value is logged before it is stored, including null, which is then stored as an
   * empty string.
   */
  @ReactProp(name = "lastRefreshTimestamp")
  fun setLastRefreshTimestamp(view: VideoCarousel, lastRefreshTimestamp: String?) {
    Logger.log("Last refresh timestamp $lastRefreshTimestamp")
    view.lastRefreshTimestamp = lastRefreshTimestamp ?: ""
  }

  /**
   * Registers onPlaybackRequested as a direct event, so the JavaScript prop has the same name as
   * the native event.
   */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    return mutableMapOf(
      "onPlaybackRequested" to mapOf("registrationName" to "onPlaybackRequested")
    )
  }
}
