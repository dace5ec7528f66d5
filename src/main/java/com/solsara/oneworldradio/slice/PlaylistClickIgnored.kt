/*
 * Playlist click handler that drops every click without doing anything.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.omny.model.Playlist

object PlaylistClickIgnored : (Playlist) -> Unit {
    override fun invoke(playlist: Playlist) {}
}
