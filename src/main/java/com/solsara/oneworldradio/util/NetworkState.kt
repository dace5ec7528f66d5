/*
 * Immutable snapshot of network readings; null means no reading yet.
 */
package com.solsara.oneworldradio.util

data class NetworkState(
    val networkType: String? = null,
    val cellularSignalStrength: Int? = null,
    val linkUpstreamBandwidthKbps: Int? = null,
    val linkDownstreamBandwidthKbps: Int? = null,
)
