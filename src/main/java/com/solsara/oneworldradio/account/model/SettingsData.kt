/*
 * Pairs a cognitoId string with its Tokens; both are required and non-null.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsData(
    val cognitoId: String,
    val tokens: Tokens
)
