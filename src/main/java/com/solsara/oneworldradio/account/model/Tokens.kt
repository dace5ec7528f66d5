/*
 * Holds three required token strings: id, access and refresh tokens.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tokens(
    val idToken: String,
    val accessToken: String,
    val refreshToken: String
)
