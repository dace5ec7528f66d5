/*
 * Maps a playlist record into a browsable Media3 folder item. Moshi's generated adapter decodes
 * the record from JSON, and Room stores it as a row in the playlists table, keyed by id.
 */
package com.solsara.oneworldradio.omny.model

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.solsara.oneworldradio.util.toSafeUri

@JsonClass(generateAdapter = true)
@Entity(tableName = "playlists")
data class Playlist(
    @PrimaryKey @Json(name = "Id") val id: String,
    @Json(name = "Title") val title: String,
    @Json(name = "ArtworkUrl") val imageUrl: String
) {
    /**
     * Uses the playlist id as the media id and marks the item browsable but not playable, so a
     * media browser shows it as a folder of playlists rather than a track.
     */
    fun toMediaItem() =
        MediaItem.Builder()
            .setMediaId(id)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(title)
                    .setIsBrowsable(true)
                    .setIsPlayable(false)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_PLAYLISTS)
                    .setArtworkUri(imageUrl.toSafeUri())
                    .build()
            )
            .build()
}
