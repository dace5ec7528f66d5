/*
 * Maps each play state from the source flow to true when it is Playing and false otherwise, one
 * Boolean per state.
 */
package com.solsara.oneworldradio.radio.stream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayStateBooleanFlow(
    private val source: Flow<StreamManager.PlayState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PlayStateToBooleanCollector(collector))
    }
}
