/*
 * Forwards a clicked link with its slice's analytics; the slice must be a PagerSlice.WithEvents or
 * the cast throws.
 */
package com.solsara.oneworldradio.slice

class EventLinkClick(
    private val onLinkClick: OnLinkClick,
    private val slice: Slice
) : (Link) -> Unit {
    override fun invoke(link: Link) {
        onLinkClick(link, (slice as PagerSlice.WithEvents).params.analytics)
    }
}
