package com.solsara.oneworldradio.slice

/**
 * playlistId is passed to Item as its docId, so no separate document id exists.
 */
data class AudioPlaylistItem(
    val playlistId: String
) : Item(docId = playlistId)
