package com.solsara.oneworldradio.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Automatically generated using Moshi Codegen
 * Do not edit by hand!
 */
class AuthenticationResultJsonAdapter(moshi: Moshi) : JsonAdapter<AuthenticationResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "IdToken",
            "AccessToken")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "idToken")

    override fun toString() = "GeneratedJsonAdapter(" + "AuthenticationResult" + ")"

    override fun fromJson(reader: JsonReader): AuthenticationResult {
        var idToken: String? = null
        var accessToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    idToken = stringAdapter.fromJson(reader)
                    if (idToken == null) {
                        throw Util.unexpectedNull("idToken", "IdToken", reader)
                    }
                }
                1 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    if (accessToken == null) {
                        throw Util.unexpectedNull("accessToken", "AccessToken", reader)
                    }
                }
                else -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthenticationResult(
                idToken ?: throw Util.missingProperty("idToken", "IdToken", reader),
                accessToken ?: throw Util.missingProperty("accessToken", "AccessToken", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthenticationResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IdToken")
        stringAdapter.toJson(writer, value_.idToken)
        writer.name("AccessToken")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.endObject()
    }

}
