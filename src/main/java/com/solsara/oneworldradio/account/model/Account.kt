/*
 * Groups a user, its cognitoId, its tokens and a confirmation flag into one record for Moshi
 * serialization.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Account(
        val user: User,
        val cognitoId: String,
        val tokens: Tokens,
        val userConfirmed: Boolean
)
