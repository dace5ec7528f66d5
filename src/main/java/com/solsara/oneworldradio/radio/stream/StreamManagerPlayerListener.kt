/*
 * On each batch of player events, saves on-demand progress and publishes the duration and a
 * derived play state into the manager's flows. Saves run in launched coroutines, so onEvents does
 * not wait for them.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.common.C
import androidx.media3.common.Player
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class StreamManagerPlayerListener(
    private val manager: StreamManager
) : Player.Listener {
    override fun onEvents(player: Player, events: Player.Events) {
        Timber.d(
            "onEvents isLoading=${player.isLoading} " +
                    "playWhenReady=${player.playWhenReady} " +
                    "isPlaying=${player.isPlaying}"
        )
        val stream = manager.stream.value
        if (stream is OnDemandStream) {
            if (player.isPlaying) {
                // The position is read now, on the callback, so the coroutine saves the value from
                // this event even if playback moves on before it runs.
                val pos = player.currentPosition
                GlobalScope.launch {
                    manager.omnyRepo.savePosition(
                        stream.mediaId,
                        pos
                    )
                }
            }
            if (player.playbackState == Player.STATE_ENDED) {
                // An unset duration is negative, so it is clamped to zero before it is saved as
                // the end position.
                val endPos = player.duration.coerceAtLeast(0)
                Timber.d("Play has ended at position $endPos")
                GlobalScope.launch {
                    manager.omnyRepo.savePosition(
                        stream.mediaId, endPos
                    )
                }
            }
        }
        manager.duration.value = if (player.duration != C.TIME_UNSET)
            player.duration.coerceAtLeast(0) else 0
        // Playing wins over everything else; loading with playWhenReady gives Loading, and loading
        // while paused gives Idle.
        manager.playStateFlow.value = if (player.isPlaying)
            StreamManager.PlayState.Playing
        else if (player.isLoading && player.playWhenReady)
            StreamManager.PlayState.Loading
        else StreamManager.PlayState.Idle
    }
}
