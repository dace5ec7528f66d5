/*
 * Logs, then asks the media browser to skip ahead by its seek-forward increment.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.session.MediaBrowser

import timber.log.Timber

private fun MediaBrowser.seekForwardMediaBrowser() {
    Timber.d("Asking media browser to seek forward")
    seekForward()
}
