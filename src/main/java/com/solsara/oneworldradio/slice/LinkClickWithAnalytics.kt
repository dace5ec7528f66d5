/*
 * Forwards a clicked link with its slice's analytics; the slice must be a ColumnSlice or the cast
 * throws.
 */
package com.solsara.oneworldradio.slice

class LinkClickWithAnalytics(
    private val onLinkClick: OnLinkClick,
    private val slice: Slice
) : (Link) -> Unit {
    override fun invoke(link: Link) {
        onLinkClick(link, (slice as ColumnSlice).params.analytics)
    }
}
