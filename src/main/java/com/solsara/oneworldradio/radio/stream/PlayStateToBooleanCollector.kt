/*
 * Forwards true for each Playing state and false for Idle, Loading or any other state, without
 * dropping repeats.
 */
package com.solsara.oneworldradio.radio.stream

import kotlinx.coroutines.flow.FlowCollector

class PlayStateToBooleanCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<StreamManager.PlayState> {
    override suspend fun emit(value: StreamManager.PlayState) {
        collector.emit(value == StreamManager.PlayState.Playing)
    }
}
