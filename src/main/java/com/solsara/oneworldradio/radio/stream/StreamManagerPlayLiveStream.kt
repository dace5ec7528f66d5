/*
 * Converts a live stream to a media item using the application context, then sets, prepares and
 * plays it on the browser.
 */
package com.solsara.oneworldradio.radio.stream

import android.content.Context

import androidx.media3.session.MediaBrowser

import timber.log.Timber

private suspend fun MediaBrowser.playLiveStream(stream: LiveStream, applicationContext: Context) {
    Timber.d("Playing livestream ${stream}")
    setMediaItem(stream.toMediaItem(applicationContext))
    prepare()
    play()
}
