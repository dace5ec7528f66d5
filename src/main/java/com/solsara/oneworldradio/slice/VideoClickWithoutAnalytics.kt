/*
 * Forwards a video url to the callback with null in place of analytics.
 */
package com.solsara.oneworldradio.slice

class VideoClickWithoutAnalytics(
    private val onVideoClick: OnVideoClick
) : (String) -> Unit {
    override fun invoke(url: String) {
        onVideoClick(url, null)
    }
}
