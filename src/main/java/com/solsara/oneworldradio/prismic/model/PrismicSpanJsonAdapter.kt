/*
 * Converts PrismicSpan to and from JSON: fromJson walks the object's keys, sends each through the
 * options index to an int, span-type or link adapter, and skips unknown keys together with their
 * values. Required start and end are checked after the object closes; type and data stay null when
 * absent or null. toJson emits all four keys in declaration order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrismicSpanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrismicSpan>() {
  private val options: JsonReader.Options = JsonReader.Options.of("start", "end", "type", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "start")

  private val nullablePrismicSpanTypeAdapter: JsonAdapter<PrismicSpanType?> =
      moshi.adapter(PrismicSpanType::class.java, emptySet(), "type")

  private val nullablePrismicLinkAdapter: JsonAdapter<PrismicLink?> =
      moshi.adapter(PrismicLink::class.java, emptySet(), "data")

  override fun toString(): String = "GeneratedJsonAdapter(PrismicSpan)"

  override fun fromJson(reader: JsonReader): PrismicSpan {
    var start: Int? = null
    var end: Int? = null
    var type: PrismicSpanType? = null
    var data: PrismicLink? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // start and end share one int adapter; a null value throws here, and an absent key throws
        // at construction below.
        0 -> start = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
            reader)
        1 -> end = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
        2 -> type = nullablePrismicSpanTypeAdapter.fromJson(reader)
        3 -> data = nullablePrismicLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PrismicSpan(
        start = start ?: throw Util.missingProperty("start", "start", reader),
        end = end ?: throw Util.missingProperty("end", "end", reader),
        type = type,
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value: PrismicSpan?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("start")
    intAdapter.toJson(writer, value.start)
    writer.name("end")
    intAdapter.toJson(writer, value.end)
    writer.name("type")
    nullablePrismicSpanTypeAdapter.toJson(writer, value.type)
    // data is written even when null; whether the key then appears depends on the writer's
    // serializeNulls setting.
    writer.name("data")
    nullablePrismicLinkAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
