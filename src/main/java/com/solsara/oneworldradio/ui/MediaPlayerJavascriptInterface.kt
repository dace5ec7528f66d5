/*
 * Exposes playback commands to JavaScript running in a WebView. Script can call each method marked
 * with @JavascriptInterface, which logs the call through Timber and then forwards it. Playlist
 * selection goes to the onPlaylistClick callback. The other calls go to RadioWebViewModel, and
 * getStatus hands the view model's string back to script.
 */
package com.solsara.oneworldradio.ui

import android.webkit.JavascriptInterface
import timber.log.Timber

class MediaPlayerJavascriptInterface(
    private val viewModel: RadioWebViewModel,
    private val onPlaylistClick: (playlistId: String) -> Unit
) {
    /**
     * WebView runs these methods on its own background thread, not the main thread.
     */
    @JavascriptInterface
    fun playLive(mediaId: String) {
        Timber.i("${this::class.java.simpleName}.playLive('$mediaId')")
        viewModel.playLive(mediaId)
    }

    @JavascriptInterface
    fun playClip(clipId: String) {
        Timber.i("${this::class.java.simpleName}.playClip('$clipId')")
        viewModel.playClip(clipId)
    }

    @JavascriptInterface
    fun playPlaylist(playlistId: String) {
        Timber.i("${this::class.java.simpleName}.playPlaylist('$playlistId')")
        onPlaylistClick(playlistId)
    }

    @JavascriptInterface
    fun pause() {
        Timber.i("${this::class.java.simpleName}.pause()")
        viewModel.pause()
    }

    @JavascriptInterface
    fun getStatus(): String {
        Timber.i("${this::class.java.simpleName}.getStatus()")
        return viewModel.getStatus()
    }
}
