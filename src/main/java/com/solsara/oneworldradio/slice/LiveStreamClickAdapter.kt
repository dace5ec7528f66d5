/*
 * Wraps onLiveStreamClick in its own function object and passes each clicked LiveStream through
 * unchanged, with no analytics added.
 */
package com.solsara.oneworldradio.slice

import com.solsara.oneworldradio.radio.stream.LiveStream

class LiveStreamClickAdapter(
    private val onLiveStreamClick: (LiveStream) -> Unit
) : (LiveStream) -> Unit {
    override fun invoke(liveStream: LiveStream) {
        onLiveStreamClick(liveStream)
    }
}
