/*
 * Forwards a clicked clip id with its slice's analytics; the slice must be a PlaylistSlice.
 */
package com.solsara.oneworldradio.slice

class PlaylistOnDemandClick(
    private val onOnDemandClick: OnDemandClick,
    private val slice: Slice
) : (String) -> Unit {
    override fun invoke(clipId: String) {
        onOnDemandClick(clipId, (slice as PlaylistSlice).params.analytics)
    }
}
