package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonClass

/**
 * Email may be null; code defaults to null when omitted.
 */
@JsonClass(generateAdapter = true)
data class LoginData(val email: String?, val code: String? = null)
