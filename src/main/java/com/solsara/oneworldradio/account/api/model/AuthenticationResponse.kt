/*
 * Holds the single AuthenticationResult object that is read from and written to the JSON key
 * AuthenticationResult.
 */
package com.solsara.oneworldradio.account.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticationResponse(
        @Json(name = "AuthenticationResult") val authenticationResult: AuthenticationResult
)
