/*
 * Logs, then asks the media browser to skip back by its seek-back increment.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.session.MediaBrowser

import timber.log.Timber

private fun MediaBrowser.seekBackMediaBrowser() {
    Timber.d("Asking media browser to seek back")
    seekBack()
}
