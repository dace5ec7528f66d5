/*
 * Forwards a clicked link with its slice's analytics; the slice must be a
 * PagerSlice.WithSquareImages.
 */
package com.solsara.oneworldradio.slice

class SquareLinkClick(
    private val onLinkClick: OnLinkClick,
    private val slice: Slice
) : (Link) -> Unit {
    override fun invoke(link: Link) {
        onLinkClick(link, (slice as PagerSlice.WithSquareImages).params.analytics)
    }
}
