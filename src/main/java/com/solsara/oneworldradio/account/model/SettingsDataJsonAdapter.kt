/*
 * Converts SettingsData to and from a JSON object with keys cognitoId and tokens, reading the
 * nested tokens object through the Tokens adapter obtained from Moshi. Both properties are
 * required: fromJson fails on an explicit null as it reads, fails on a missing key after the
 * object ends, and skips any unknown key together with its value.
 */
package com.solsara.oneworldradio.account.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SettingsDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SettingsData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cognitoId", "tokens")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "cognitoId")

    private val tokensAdapter: JsonAdapter<Tokens> = moshi.adapter(Tokens::class.java, emptySet(),
            "tokens")

    override fun toString(): String = "GeneratedJsonAdapter(" + "SettingsData" + ")"

    override fun fromJson(reader: JsonReader): SettingsData {
        var cognitoId: String? = null
        var tokens: Tokens? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cognitoId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("cognitoId", "cognitoId", reader)
                }
                1 -> {
                    tokens = tokensAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("tokens", "tokens", reader)
                }
            }
        }
        reader.endObject()
        // Runs after endObject, so a key that appeared twice keeps its last value, and a missing
        // one throws here.
        return SettingsData(
            cognitoId = cognitoId ?: throw Util.missingProperty("cognitoId", "cognitoId", reader),
            tokens = tokens ?: throw Util.missingProperty("tokens", "tokens", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SettingsData?) {
        // Nullable input is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cognitoId")
        stringAdapter.toJson(writer, value_.cognitoId)
        writer.name("tokens")
        tokensAdapter.toJson(writer, value_.tokens)
        writer.endObject()
    }
}
