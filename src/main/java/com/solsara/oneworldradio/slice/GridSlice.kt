/*
 * Defines two grid slice variants: one that holds its audio clip items directly, and one that
 * refers to a playlist by id.
 */
package com.solsara.oneworldradio.slice

sealed class GridSlice(
    override val params: SliceParams,
    override val items: List<Item>
) : Slice(params, items) {

    data class WithClips(
        override val params: SliceParams,
        override val items: List<AudioClipItem>
    ) : GridSlice(params, items)

    /**
     * The base receives an empty item list, so the content here comes from playlistId.
     */
    data class WithPlaylist(
        override val params: SliceParams,
        val playlistId: String,
        val clipCount: Int
    ) : GridSlice(params, emptyList())
}
