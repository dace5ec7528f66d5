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
class AuthenticationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthenticationResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "AuthenticationResult")

    private val authenticationResultAdapter: JsonAdapter<AuthenticationResult> =
            moshi.adapter<AuthenticationResult>(AuthenticationResult::class.java, emptySet(), "authenticationResult")

    override fun toString() = "GeneratedJsonAdapter(" + "AuthenticationResponse" + ")"

    override fun fromJson(reader: JsonReader): AuthenticationResponse {
        var authenticationResult: AuthenticationResult? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    authenticationResult = authenticationResultAdapter.fromJson(reader)
                    if (authenticationResult == null) {
                        throw Util.unexpectedNull("authenticationResult", "AuthenticationResult", reader)
                    }
                }
                else -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthenticationResponse(
                authenticationResult ?: throw Util.missingProperty("authenticationResult", "AuthenticationResult", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthenticationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AuthenticationResult")
        authenticationResultAdapter.toJson(writer, value_.authenticationResult)
        writer.endObject()
    }

}
