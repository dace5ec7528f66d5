/*
 * Reads and writes PrismicDimensions as an object with integer width and height keys. Both keys
 * are required, extra keys are skipped, and toJson writes both in a fixed order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class PrismicDimensionsJsonAdapter(moshi: Moshi) : JsonAdapter<PrismicDimensions>() {
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

  /**
   * Uses the primitive int adapter, which is shared by width and height.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(kotlin.Int::class.javaPrimitiveType!!, emptySet(), "width")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PrismicDimensions").append(')')
  }

  override fun fromJson(reader: JsonReader): PrismicDimensions {
    var width: Int? = null
    var height: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit null throws here, before any check for a missing key.
            width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
        }

        1 -> {
            height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its variable null, so missingProperty throws and names
    // that property.
    return PrismicDimensions(
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader)
    )
  }

  /**
   * A null value throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: PrismicDimensions?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.endObject()
  }
}
