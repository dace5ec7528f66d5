/*
 * Reads the media browser's playback position, clamped between 0 and the duration, or returns 0
 * when there is no browser.
 */
package com.solsara.oneworldradio.radio.stream

private fun StreamManager.currentPosition(): Long {
    return mediaBrowser?.run {
        currentPosition.coerceAtLeast(0).coerceAtMost(this@currentPosition.duration.value)
    } ?: 0L
}
