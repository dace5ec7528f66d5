/*
 * Holds the refresh token, serialized under the JSON key REFRESH_TOKEN.
 */
package com.solsara.oneworldradio.account.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthParameters(@Json(name = "REFRESH_TOKEN") val refreshToken: String)
