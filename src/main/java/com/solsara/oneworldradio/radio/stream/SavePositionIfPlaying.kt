/*
 * For an on-demand stream that is playing, saves the player's live position under the stream's
 * mediaId. It then returns pos unchanged; the saved value comes from player.currentPosition, not
 * from pos.
 */
package com.solsara.oneworldradio.radio.stream

import androidx.media3.session.MediaBrowser

class SavePositionIfPlaying(
    private val player: MediaBrowser,
    private val manager: StreamManager
) {
    suspend operator fun invoke(
        stream: Stream,
        pos: StreamManager.Position
    ): StreamManager.Position {
        if (
            stream is OnDemandStream &&
            player.isPlaying
        ) manager.omnyRepo.savePosition(
            stream.mediaId,
            player.currentPosition
        )
        return pos
    }
}
