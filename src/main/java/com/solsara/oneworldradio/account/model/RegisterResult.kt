/*
 * Registration outcome: whether the user is confirmed, plus an optional email.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterResult(
    val userConfirmed: Boolean,
    val email: String? = null
)
