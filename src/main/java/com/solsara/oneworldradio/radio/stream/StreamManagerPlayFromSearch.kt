/*
 * Replaces the browser's playlist with a single search result, then prepares and plays it, in that
 * order.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaBrowser

import timber.log.Timber

private fun MediaBrowser.playFromSearch(searchResult: MediaItem) {
    Timber.d("Playing search result ${searchResult}")
    setMediaItem(searchResult)
    prepare()
    play()
}
