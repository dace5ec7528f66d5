/*
 * Forwards each emitted Stream downstream as an OnDemandStream, sending null for null input or any
 * other Stream subtype.
 */
package com.solsara.oneworldradio.radio.stream

import kotlinx.coroutines.flow.FlowCollector

class StreamManagerObserveOnDemandStreamMapCollector(private val downstream: FlowCollector<OnDemandStream?>) : FlowCollector<Stream?> {

    override suspend fun emit(value: Stream?) {
        downstream.emit(value as? OnDemandStream)
    }
}
