/*
 * Declares the Retrofit calls that fetch a playlist, a page of a playlist's clips and a single
 * clip. Each is a suspend function whose JSON body is parsed into a model object.
 */
package com.solsara.oneworldradio.omny

import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.ClipsResponse
import com.solsara.oneworldradio.omny.model.Playlist
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface OmnyApi {
    @GET("/orgs/OMNY_ORG_ID/playlists/{playlistId}")
    suspend fun getPlaylist(
        @Path("playlistId") playlistId: String,
    ): Playlist

    /**
     * When previousClipId is null, Retrofit leaves out the clipId parameter. Otherwise the request
     * is tied to that clip id.
     */
    @GET("/orgs/OMNY_ORG_ID/playlists/{playlistId}/clips/v2?direction=AfterExclusive")
    suspend fun getClips(
        @Path("playlistId") playlistId: String,
        @Query("clipId") previousClipId: String?,
    ): ClipsResponse

    @GET("/orgs/OMNY_ORG_ID/clips/{clipId}?includePlaylistDetail=true")
    suspend fun getClip(
        @Path("clipId") clipId: String,
    ): Clip
}
