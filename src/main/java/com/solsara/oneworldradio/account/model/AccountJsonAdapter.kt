/*
 * Converts Account objects to and from JSON objects keyed user, cognitoId, tokens and
 * userConfirmed, using Moshi. An adapter for each field type is fetched from the Moshi instance
 * once, at construction, and reused on every call. fromJson gathers the fields into nullable
 * locals in whatever order the keys arrive and builds the Account only after the object closes.
 * toJson writes the four keys in a fixed order.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountJsonAdapter(moshi: Moshi) : JsonAdapter<Account>() {

    /**
     * selectName returns the position of a matching name in this list, so branches 0 to 3 in
     * fromJson must line up with this order; any other key falls to the else branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "user", "cognitoId", "tokens", "userConfirmed")

    private val userAdapter: JsonAdapter<User> = moshi.adapter<User>(User::class.java, emptySet(), "user")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "cognitoId")

    private val tokensAdapter: JsonAdapter<Tokens> = moshi.adapter<Tokens>(Tokens::class.java, emptySet(), "tokens")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "userConfirmed")

    override fun toString() = "GeneratedJsonAdapter(" + "Account" + ")"

    override fun fromJson(reader: JsonReader): Account {
        var user: User? = null
        var cognitoId: String? = null
        var tokens: Tokens? = null
        var userConfirmed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites its earlier value, so
            // {"userConfirmed":true,"userConfirmed":false} yields false.
            when (reader.selectName(options)) {
                0 -> {
                    user = userAdapter.fromJson(reader)
                    // An explicit JSON null fails here at once, while an absent key is caught only
                    // when the Account is built.
                    if (user == null) {
                        throw Util.unexpectedNull("user", "user", reader)
                    }
                }
                1 -> {
                    cognitoId = stringAdapter.fromJson(reader)
                    if (cognitoId == null) {
                        throw Util.unexpectedNull("cognitoId", "cognitoId", reader)
                    }
                }
                2 -> {
                    tokens = tokensAdapter.fromJson(reader)
                    if (tokens == null) {
                        throw Util.unexpectedNull("tokens", "tokens", reader)
                    }
                }
                3 -> {
                    userConfirmed = booleanAdapter.fromJson(reader)
                    if (userConfirmed == null) {
                        throw Util.unexpectedNull("userConfirmed", "userConfirmed", reader)
                    }
                }
                else -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws here, checked in argument order; an object with only user and
        // tokens fails on cognitoId.
        return Account(
                user ?: throw Util.missingProperty("user", "user", reader),
                cognitoId ?: throw Util.missingProperty("cognitoId", "cognitoId", reader),
                tokens ?: throw Util.missingProperty("tokens", "tokens", reader),
                userConfirmed ?: throw Util.missingProperty("userConfirmed", "userConfirmed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Account?) {
        // Null input is refused rather than written as JSON null; callers that need null output
        // must use the nullSafe wrapper that the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("cognitoId")
        stringAdapter.toJson(writer, value_.cognitoId)
        writer.name("tokens")
        tokensAdapter.toJson(writer, value_.tokens)
        writer.name("userConfirmed")
        booleanAdapter.toJson(writer, value_.userConfirmed)
        writer.endObject()
    }

}
