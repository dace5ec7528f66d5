/*
 * Toggles playback. With no media item loaded, it starts the manager's current stream according to
 * its type. Otherwise it switches the browser between play and pause.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.session.MediaBrowser

import timber.log.Timber

internal suspend fun togglePlayPauseBlock(browser: MediaBrowser, manager: StreamManager) {
    // With no media item loaded there is nothing to pause, so the current stream is started
    // instead; any other or absent stream type falls through and does nothing.
    if (browser.currentMediaItem == null) {
        when (val currentStream = manager.currentStream) {
            is OnDemandStream -> {
                Timber.d("No media item. Starting current OnDemand item.")
                manager.togglePlayPauseOnDemand(currentStream.mediaId)
            }
            is LiveStream -> {
                Timber.d("No media item. Starting current live stream.")
                manager.playLiveStream(currentStream)
            }
        }
    } else {
        Timber.d("Toggling play/pause")
        manager.userInteractionHappened.value = true
        if (browser.isPlaying) {
            Timber.d("Asking media browser to pause")
            browser.pause()
        } else {
            Timber.d("Asking media browser to play")
            browser.play()
        }
    }
}
