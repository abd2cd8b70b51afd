/*
 * Builds the Dagger component that injects VideoCarousel, taking external dependencies from the
 * application's videoDependencies and bindings from VideoModule.
 */
package com.priraro.darwin.video

import com.priraro.darwin.MainApplication
import dagger.Component

@Component(modules = [VideoModule::class], dependencies = [VideoDependencies::class])
interface VideoCarouselComponent {

  fun inject(instance: VideoCarousel)

  object Factory {

    fun create(): VideoCarouselComponent {
      return DaggerVideoCarouselComponent.builder()
        .videoDependencies(MainApplication.requireInstance().videoDependencies)
        .build()
    }
  }
}
