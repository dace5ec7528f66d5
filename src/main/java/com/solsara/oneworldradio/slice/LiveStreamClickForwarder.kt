/*
 * Passes each clicked live stream straight to the given callback, adding no analytics or other
 * data.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.radio.stream.LiveStream

class LiveStreamClickForwarder(
    private val onLiveStreamClick: OnLiveStreamClick
) : (LiveStream) -> Unit {
    override fun invoke(liveStream: LiveStream) {
        onLiveStreamClick(liveStream)
    }
}
