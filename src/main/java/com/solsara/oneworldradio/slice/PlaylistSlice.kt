/*
 * Slice pointing to a playlist by id, with no items of its own.
 */
package com.solsara.oneworldradio.slice

data class PlaylistSlice(
    override val params: SliceParams,
    val playlistId: String,
    val clipCount: Int,
) : Slice(params, emptyList())
