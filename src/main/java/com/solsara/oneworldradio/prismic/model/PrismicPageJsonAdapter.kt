/*
 * Converts a PrismicPage to and from a JSON object keyed "id" and "data", handing the string and
 * nested-object work to adapters obtained from the given Moshi instance. Reading accepts the two
 * keys in any order, skips unknown ones, and builds the page only after the object closes. Writing
 * emits both keys in a fixed order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrismicPageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrismicPage>() {
  /**
   * The indices 0 and 1 returned by selectName follow this name order, so it must stay in step
   * with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val prismicDataAdapter: JsonAdapter<PrismicData> =
      moshi.adapter(PrismicData::class.java, emptySet(), "data")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PrismicPage").append(')')
    }

  override fun fromJson(reader: JsonReader): PrismicPage? {
    var id: String? = null
    var data: PrismicData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once. If a key appears twice, the later value
        // overwrites the earlier one.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> data = prismicDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key that was never seen in the object throws a missing-property error.
    return PrismicPage(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: PrismicPage?) {
    // Null pages are rejected, so callers that need null must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("data")
    prismicDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
