/*
 * Envelope of an audience message, with type and payload both null when absent.
 */
package com.solsara.oneworldradio.audience.model

data class WebSocketMessage(
    val type: String? = null,
    val payload: Payload? = null
)
