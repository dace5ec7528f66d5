/*
 * Bundles a page's slices with its clips and playlists, and lazily gathers the distinct clip and
 * playlist ids that the slices' audio items reference.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.Playlist

data class Page(
    val slices: List<Slice> = emptyList(),
    val clips: List<Clip> = emptyList(),
    val playlists: List<Playlist> = emptyList(),
) {
    /**
     * Computed once on first read; ids repeated across slices appear once.
     */
    val clipIds: Set<String> by lazy {
        slices.flatMap { slice ->
            slice.items
                .filterIsInstance(AudioClipItem::class.java)
                .map(AudioClipItem::clipId)
        }.toSet()
    }

    val playlistIds: Set<String> by lazy {
        slices.flatMap { slice ->
            slice.items
                .filterIsInstance(AudioPlaylistItem::class.java)
                .map(AudioPlaylistItem::playlistId)
        }.toSet()
    }
}
