package com.solsara.oneworldradio.radio.stream

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaBrowser

import timber.log.Timber

private fun MediaBrowser.playFromSearch(search: MediaItem) {
    Timber.d("Playing search result ${search}")
    // Replaces the whole playlist; prepare must run before play, or playback won't start.
    setMediaItem(search)
    prepare()
    play()
}
