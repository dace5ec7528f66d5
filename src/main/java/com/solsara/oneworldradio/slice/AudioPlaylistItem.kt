package com.solsara.oneworldradio.slice

/**
 * playlistId is passed to Item as its itemId, so no separate document id exists.
 */
data class AudioPlaylistItem(
    val playlistId: String
) : Item(itemId = playlistId)
