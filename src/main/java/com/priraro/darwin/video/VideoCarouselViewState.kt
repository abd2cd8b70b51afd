/*
 * Defines the three states the carousel presenter posts to its view: loaded items, failure and
 * loading.
 */
package com.priraro.darwin.video

import com.priraro.darwin.core.models.Video

sealed class VideoCarouselViewState {
    data class Success(val items: List<Video>) : VideoCarouselViewState()
    object ErrorState : VideoCarouselViewState()
    object LoadingState : VideoCarouselViewState()
}
