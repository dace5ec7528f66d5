/*
 * Forwards a clicked link with its slice's analytics; the slice must be a
 * PagerSlice.WithPortraitImages.
 */
package com.solsara.oneworldradio.slice

class PortraitLinkClick(
    private val onLinkClick: OnLinkClick,
    private val slice: Slice
) : (Link) -> Unit {
    override fun invoke(link: Link) {
        onLinkClick(link, (slice as PagerSlice.WithPortraitImages).params.analytics)
    }
}
