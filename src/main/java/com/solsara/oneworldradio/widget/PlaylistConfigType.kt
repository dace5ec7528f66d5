package com.solsara.oneworldradio.widget

/**
 * Config type of one playlist, identified as "playlist:<playlistId>", the form ClipsWidget reads.
 * The type is written out in full, as the name Playlist alone means ClipsWidgetConfigType.Playlist here.
 */
data class PlaylistConfigType(
    val playlist: com.solsara.oneworldradio.omny.model.Playlist,
) : ClipsWidgetConfigType("playlist:${playlist.id}")
