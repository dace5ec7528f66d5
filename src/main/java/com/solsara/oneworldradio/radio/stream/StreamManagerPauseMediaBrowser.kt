/*
 * Logs a debug message, then asks the media browser to pause playback.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.session.MediaBrowser

import timber.log.Timber

private fun MediaBrowser.pauseMediaBrowser() {
    Timber.d("Asking media browser to pause")
    pause()
}
