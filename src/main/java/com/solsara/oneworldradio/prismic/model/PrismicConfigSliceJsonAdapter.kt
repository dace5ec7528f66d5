/*
 * Reads and writes PrismicConfigSlice JSON by delegating each field to an adapter obtained from
 * the Moshi instance. fromJson walks the object's keys once and matches each against a fixed name
 * table. It collects the fields into locals and only then builds the slice. toJson writes all
 * three keys in a fixed order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PrismicConfigSliceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrismicConfigSlice>() {
  /**
   * These positions are the branch numbers in fromJson's when, so reordering the names requires
   * changing those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("slice_type", "variation",
      "items")

  private val nullablePrismicConfigSliceTypeAdapter: JsonAdapter<PrismicConfigSliceType?> =
      moshi.adapter(PrismicConfigSliceType::class.java, emptySet(), "sliceType")

  private val nullablePrismicConfigSliceVariationAdapter:
      JsonAdapter<PrismicConfigSliceVariation?> = moshi.adapter(PrismicConfigSliceVariation::class.java,
      emptySet(), "variation")

  private val listOfPrismicConfigItemAdapter: JsonAdapter<List<PrismicConfigItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PrismicConfigItem::class.java),
      emptySet(), "items")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PrismicConfigSlice").append(')') }

  override fun fromJson(reader: JsonReader): PrismicConfigSlice {
    var sliceType: PrismicConfigSliceType? = null
    var variation: PrismicConfigSliceVariation? = null
    var items: List<PrismicConfigItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sliceType = nullablePrismicConfigSliceTypeAdapter.fromJson(reader)
        1 -> variation = nullablePrismicConfigSliceVariationAdapter.fromJson(reader)
        // An explicit JSON null for items throws, while a missing items key falls back to an empty
        // list when the slice is built.
        2 -> items = listOfPrismicConfigItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // sliceType and variation stay null when their keys are absent, and a repeated key keeps the
    // last value read.
    return PrismicConfigSlice(
        sliceType = sliceType,
        variation = variation,
        items = items ?: emptyList(),
    )
  }

  override fun toJson(writer: JsonWriter, value: PrismicConfigSlice?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("slice_type")
    nullablePrismicConfigSliceTypeAdapter.toJson(writer, value.sliceType)
    writer.name("variation")
    nullablePrismicConfigSliceVariationAdapter.toJson(writer, value.variation)
    writer.name("items")
    // items is written even when empty, so a round trip produces an empty array rather than
    // dropping the key.
    listOfPrismicConfigItemAdapter.toJson(writer, value.items)
    writer.endObject()
  }
}
