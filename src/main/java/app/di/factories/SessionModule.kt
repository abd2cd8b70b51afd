/*
 * Builds the playlist source as a VideoRepositoryImpl over the playlist API and settings. It
 * builds the user repository as a UserRepositoryImpl over Auth's stored values.
 */
package app.di.factories

import auth.Auth
import com.priraro.darwin.video.PlaylistApi
import data.repository.PlaylistSource
import data.repository.UserRepository
import data.repository.UserRepositoryImpl
import data.repository.VideoRepositoryImpl
import settings.SettingsRepository

/** Provides the playlists and the user's session. */
class SessionModule {
    fun providePlaylistSource(api: PlaylistApi, repository: SettingsRepository): PlaylistSource =
        VideoRepositoryImpl(api, repository)

    fun provideUserRepository(auth: Auth): UserRepository = UserRepositoryImpl(auth)
}
