/*
 * Holds optional slice type and variation strings, both null when omitted.
 */
package com.solsara.oneworldradio.slice

data class AnalyticsParams(
    val sliceType: String? = null,
    val sliceVariation: String? = null
)
