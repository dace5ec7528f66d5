/*
 * Carries the IdToken and AccessToken strings of an authentication result, both declared as
 * non-null values.
 */
package com.solsara.oneworldradio.account.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticationResult(
        @Json(name = "IdToken") val idToken: String,
        @Json(name = "AccessToken") val accessToken: String
)
