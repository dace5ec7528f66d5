/*
 * Turns a flow of Streams into a flow of OnDemandStreams. Each collector is wrapped so that
 * on-demand streams pass through and every other value arrives as null.
 */
package com.solsara.oneworldradio.radio.stream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StreamManagerObserveOnDemandStreamMap(private val upstream: Flow<Stream>) : Flow<OnDemandStream?> {

    override suspend fun collect(collector: FlowCollector<OnDemandStream?>) {
        upstream.collect(StreamManagerObserveOnDemandStreamMapCollector(collector))
    }
}
