/*
 * Holds a user's account details; primary email and id are required, names optional.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
    val primaryEmail: String,
    val firstName: String?,
    val lastName: String?,
    val id: String,
)
