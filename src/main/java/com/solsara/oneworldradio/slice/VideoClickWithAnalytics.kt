/*
 * Forwards a video url with its slice's analytics; the slice must be a ColumnSlice or the cast
 * throws.
 */
package com.solsara.oneworldradio.slice

class VideoClickWithAnalytics(
    private val onVideoClick: OnVideoClick,
    private val slice: Slice
) : (String) -> Unit {
    override fun invoke(url: String) {
        onVideoClick(url, (slice as ColumnSlice).params.analytics)
    }
}
