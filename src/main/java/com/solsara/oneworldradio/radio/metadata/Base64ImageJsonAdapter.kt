/*
 * Moshi adapter that reads and writes Base64Image as a JSON object with one base64String field.
 * fromJson walks the object's names, matching each against options by index and skipping unknown
 * names. It then builds the object only if the field appeared with a non-null value. toJson writes
 * that single field back.
 */
package com.solsara.oneworldradio.radio.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Base64ImageJsonAdapter(moshi: Moshi) : JsonAdapter<Base64Image>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base64String")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "base64String")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Base64Image").append(')') }

  override fun fromJson(reader: JsonReader): Base64Image {
    var base64String: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for base64String and -1 for any other name. A repeated base64String key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
            base64String = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("base64String", "base64String", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing field throws instead of yielding an object with an empty string.
    return Base64Image(
        base64String = base64String ?: throw Util.missingProperty("base64String", "base64String", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Base64Image?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base64String")
    stringAdapter.toJson(writer, value_.base64String)
    writer.endObject()
  }
}
