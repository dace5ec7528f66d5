/*
 * Extension on StreamManager that loads a stream by media ID into the browser and starts it.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.session.MediaBrowser

import timber.log.Timber

internal suspend fun StreamManager.onDemandPlaybackBlock(
    mediaId: String,
    browser: MediaBrowser
) {
    // An unknown media ID yields null, so nothing is logged or played.
    getStream(mediaId)?.let { stream ->
        Timber.d("Playing OnDemand item $mediaId")
        browser.setMediaItem(stream.toMediaItem(applicationContext))
        browser.prepare()
        browser.play()
    }
}
