/*
 * Emits every value of the stream's metadataFlow into this collector.
 */
package com.solsara.oneworldradio.radio.stream

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<Metadata>.emitMetadataOf(
    stream: Stream
): Unit = emitAll(stream.metadataFlow)
