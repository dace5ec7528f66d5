/*
 * Body of an audience message, carrying an optional country code.
 */
package com.solsara.oneworldradio.audience.model

data class Payload(
    val country: String? = null
)
