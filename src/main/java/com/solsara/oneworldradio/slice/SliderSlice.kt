/*
 * Models slider slices as a closed set of variants, so a when over SliderSlice can list every case
 * without an else branch.
 */
package com.solsara.oneworldradio.slice

sealed class SliderSlice(
    override val params: SliceParams,
    override val items: List<Item>,
) : Slice(params, items) {

    data class WithImages(
        override val params: SliceParams,
        override val items: List<Item>,
    ) : SliderSlice(params, items)

    data class WithVideos(
        override val params: SliceParams,
        override val items: List<VideoItem>,
    ) : SliderSlice(params, items)

    data class WithClips(
        override val params: SliceParams,
        override val items: List<AudioClipItem>,
    ) : SliderSlice(params, items)

    /**
     * Passes Slice an empty item list; the playlist is described only by playlistId and clipCount.
     */
    data class WithPlaylist(
        override val params: SliceParams,
        val playlistId: String,
        val clipCount: Int,
    ) : SliderSlice(params, emptyList())
}
