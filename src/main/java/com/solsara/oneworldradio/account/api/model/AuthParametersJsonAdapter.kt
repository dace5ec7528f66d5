/*
 * Reads and writes AuthParameters as a JSON object with the single key REFRESH_TOKEN and hands the
 * value to Moshi's String adapter.
 */
package com.solsara.oneworldradio.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthParametersJsonAdapter(moshi: Moshi) : JsonAdapter<AuthParameters>() {
  /**
   * selectName matches keys against this list, returning 0 for REFRESH_TOKEN and -1 for any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("REFRESH_TOKEN")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "refreshToken")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AuthParameters").append(')') }

  override fun fromJson(reader: JsonReader): AuthParameters {
    // Stays null until the key is seen. A repeated key keeps the last value, and an absent key
    // makes missingProperty throw after the object ends.
    var refreshToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here so it never reaches the non-null field.
        0 -> refreshToken = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("refreshToken", "REFRESH_TOKEN", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AuthParameters(
        refreshToken = refreshToken ?: throw
            Util.missingProperty("refreshToken", "REFRESH_TOKEN", reader)
    )
  }

  /**
   * Writes exactly one key, and a null value throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: AuthParameters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("REFRESH_TOKEN")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.endObject()
  }
}
