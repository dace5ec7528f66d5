/*
 * Seeks the browser to a position given in whole seconds.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.session.MediaBrowser

import timber.log.Timber

private fun MediaBrowser.seekToMediaBrowser(seconds: Int) {
    Timber.d("Asking media browser to seek to $seconds")
    // Multiplying by a Long gives milliseconds without Int overflow, so 5 seconds becomes 5000.
    seekTo(seconds * 1_000L)
}
