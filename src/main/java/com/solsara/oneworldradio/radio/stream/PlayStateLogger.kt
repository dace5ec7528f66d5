/*
 * Writes every play state it receives to the debug log and emits nothing further downstream.
 */
package com.solsara.oneworldradio.radio.stream

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

object PlayStateLogger : FlowCollector<StreamManager.PlayState> {
    override suspend fun emit(value: StreamManager.PlayState) {
        Timber.d("PlayState is now $value")
    }
}
