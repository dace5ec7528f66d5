/*
 * A listener's country code with an optional display name; isYou marks the device's own entry.
 */
package com.solsara.oneworldradio.audience.model

data class Listener(
    val countryCode: String,
    val countryName: String? = null,
    val isYou: Boolean = false
)
