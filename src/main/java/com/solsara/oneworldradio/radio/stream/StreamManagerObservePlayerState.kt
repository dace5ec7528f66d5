/*
 * Builds a PlayerState by passing the stream, play state, metadata and position straight through,
 * with no checks or changes.
 */
package com.solsara.oneworldradio.radio.stream

import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayerState
import com.solsara.oneworldradio.radio.stream.StreamManager.Position

/**
 * Combines the four observed values into one PlayerState snapshot.
 */
private fun StreamManager.observePlayerState(stream: Stream, state: PlayState, metadata: Metadata, position: Position): PlayerState {
    // Named arguments keep each value tied to its own field, whatever order the constructor's
    // parameters are in.
    return PlayerState(stream = stream, playState = state, metadata = metadata, position = position)
}
