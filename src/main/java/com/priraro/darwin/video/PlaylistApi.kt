/*
 * Declares a Retrofit endpoint that fetches one page of a playlist as PlaylistData, paged by limit
 * and offset, with caller, subscription and tracing details sent as headers.
 */
package com.priraro.darwin.video

import com.priraro.darwin.core.models.PlaylistData
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaylistApi {
  /**
   * Retrofit omits any header whose argument is null, so the nullable identifiers and timestamp
   * are sent only when present, while a null playlistId in the path makes Retrofit throw.
   */
  @GET("playback/playlists/{playlistId}")
  suspend fun getPlaylist(
    @Path("playlistId") playlistId: String?,
    @Query("limit") limit: Int,
    @Query("offset") offset: Int,
    @Header("x-teg-api-key") apiKey: String,
    @Header("Authorization") authorization: String,
    @Header("x-teg-contact-id") contactId: String?,
    @Header("x-teg-sf-client-id") clientId: String?,
    @Header("x-teg-subscription-provider") subscriptionProvider: String?,
    @Header("x-teg-subscription-id") subscriptionId: String?,
    @Header("x-teg-timestamp") timestamp: Long?,
    @Header("x-teg-correlation-id") correlationId: String,
    @Header("x-teg-type") originFilter: String
  ): PlaylistData
}
