package com.solsara.oneworldradio.radio.stream

import com.solsara.oneworldradio.radio.stream.StreamManager.Position
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Every non-live stream shares the manager's single positionFlow, whichever stream is passed in.
 */
private fun StreamManager.positionFlowFor(stream: Stream): Flow<Position> {
    return when (stream) {
        // Live streams have no seekable position, so a default one is emitted once
        is LiveStream -> flowOf(Position())
        else -> positionFlow

    }
}
