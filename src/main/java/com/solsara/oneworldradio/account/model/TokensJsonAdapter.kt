/*
 * Converts Tokens to and from a JSON object with keys idToken, accessToken and refreshToken, using
 * one String adapter obtained from Moshi for all three fields. fromJson collects the keys in any
 * order into nullable locals, skips unknown ones, and builds Tokens only once every key has been
 * seen with a non-null value. toJson writes the three keys in declaration order.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TokensJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Tokens>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("idToken", "accessToken", "refreshToken")

    /**
     * Requested under the name idToken but reused for the other two fields, which share the String
     * type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "idToken")

    override fun toString(): String = "GeneratedJsonAdapter(" + "Tokens" + ")"

    override fun fromJson(reader: JsonReader): Tokens {
        var idToken: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Options index: 0 idToken, 1 accessToken, 2 refreshToken; -1 for anything else.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    idToken = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("idToken", "idToken", reader)
                }
                1 -> {
                    accessToken = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("accessToken", "accessToken", reader)
                }
                2 -> {
                    refreshToken = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("refreshToken", "refreshToken", reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so an object lacking both accessToken and
        // refreshToken reports accessToken.
        return Tokens(
            idToken = idToken ?: throw Util.missingProperty("idToken", "idToken", reader),
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "accessToken", reader),
            refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refreshToken", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Tokens?) {
        // Writing a null Tokens needs the nullSafe wrapper that the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idToken")
        stringAdapter.toJson(writer, value_.idToken)
        writer.name("accessToken")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("refreshToken")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.endObject()
    }
}
