/*
 * Wraps a position flow so that its collectors see only positions with a positive duration, by
 * routing each position through PositiveDurationCollector.
 */
package com.solsara.oneworldradio.radio.stream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PositiveDurationFlow(
    private val source: Flow<StreamManager.Position>
) : Flow<StreamManager.Position> {
    override suspend fun collect(collector: FlowCollector<StreamManager.Position>) {
        source.collect(PositiveDurationCollector(collector))
    }
}
