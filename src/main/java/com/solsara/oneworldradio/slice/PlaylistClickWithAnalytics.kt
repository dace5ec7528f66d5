/*
 * Forwards a clicked playlist with its slice's analytics; the cast throws unless the slice is a
 * ColumnSlice.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.omny.model.Playlist

class PlaylistClickWithAnalytics(
    private val onPlaylistClick: OnPlaylistClick,
    private val slice: Slice
) : (Playlist) -> Unit {
    override fun invoke(playlist: Playlist) {
        onPlaylistClick(playlist, (slice as ColumnSlice).params.analytics)
    }
}
