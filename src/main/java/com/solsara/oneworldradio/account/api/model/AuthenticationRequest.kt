/*
 * Request body for refresh-token authentication; AuthFlow and ClientId use their declared defaults
 * when omitted from JSON or constructor calls.
 */
package com.solsara.oneworldradio.account.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticationRequest(
    @Json(name = "AuthParameters") val authParameters: AuthParameters,
    @Json(name = "AuthFlow") val authFlow: String = "REFRESH_TOKEN_AUTH",
    @Json(name = "ClientId") val clientId: String = "YOUR_COGNITO_CLIENT_ID"
)
