/*
 * The one call through which the presenter sets the carousel's displayed state.
 */
package com.priraro.darwin.video

import mvp.MvpView

interface VideoCarouselView : MvpView<VideoCarouselPresenter> {
  fun setUiState(uiState: VideoCarouselViewState)
}
