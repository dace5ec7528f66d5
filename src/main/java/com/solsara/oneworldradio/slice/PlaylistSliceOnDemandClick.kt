/*
 * Sends a clip id and the PlaylistSlice's analytics to the on-demand callback; any other slice
 * type throws.
 */
package com.solsara.oneworldradio.slice

class PlaylistSliceOnDemandClick(
    private val onOnDemandClick: OnDemandClick,
    private val slice: Slice
) : (String) -> Unit {
    override fun invoke(clipId: String) {
        onOnDemandClick(clipId, (slice as PlaylistSlice).params.analytics)
    }
}
