/*
 * Passes a position downstream only when its duration is above zero, so zero or negative durations
 * are dropped.
 */
package com.solsara.oneworldradio.radio.stream

import kotlinx.coroutines.flow.FlowCollector

class PositiveDurationCollector(
    val collector: FlowCollector<StreamManager.Position>
) : FlowCollector<StreamManager.Position> {
    override suspend fun emit(value: StreamManager.Position) {
        if (value.duration > 0) collector.emit(value)
    }
}
