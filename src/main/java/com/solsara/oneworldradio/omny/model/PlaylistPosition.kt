package com.solsara.oneworldradio.omny.model

import androidx.room.Entity

/**
 * A clip's place in a playlist, counted from 0 in the order the playlist's clips are paged.
 */
@Entity(tableName = "positions", primaryKeys = ["playlistId", "clipId"])
data class PlaylistPosition(
    val clipId: String,
    val playlistId: String,
    val position: Int
)
