package com.solsara.oneworldradio.slice

class PlaylistSliceOnDemandClickAgain(
    private val onOnDemandClick: OnDemandClick,
    private val slice: Slice
) : (String) -> Unit {
    override fun invoke(it: String) {
        // This throws ClassCastException on each click unless the slice is a PlaylistSlice.
        onOnDemandClick(it, (slice as PlaylistSlice).params.analytics)
    }
}
