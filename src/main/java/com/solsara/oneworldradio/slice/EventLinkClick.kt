package com.solsara.oneworldradio.slice

class EventLinkClick(
    private val onLinkClick: OnLinkClick,
    private val slice: Slice
) : (Link) -> Unit {
    override fun invoke(it: Link) {
        // Only PagerSlice.WithEvents passes this cast; other pager variants throw on click.
        onLinkClick(it, (slice as PagerSlice.WithEvents).params.analytics)
    }
}
