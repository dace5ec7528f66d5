/*
 * Reads and writes PrismicSlice JSON objects by matching each key against a fixed options table
 * and sending its value to a per-field adapter taken once from the Moshi instance at construction.
 * fromJson collects fields into nullable locals in any key order, then builds the slice after
 * endObject, so a missing required key is reported only once the whole object has been consumed.
 * toJson writes the five keys back in a fixed order.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PrismicSliceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrismicSlice>() {
  /**
   * The index of each name here is the case number selectName returns in fromJson, so reordering
   * this list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "slice_type", "variation",
      "items", "primary")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullablePrismicSliceTypeAdapter: JsonAdapter<PrismicSliceType?> =
      moshi.adapter(PrismicSliceType::class.java, emptySet(), "sliceType")

  private val nullablePrismicSliceVariationAdapter: JsonAdapter<PrismicSliceVariation?> =
      moshi.adapter(PrismicSliceVariation::class.java, emptySet(), "variation")

  private val listOfPrismicItemAdapter: JsonAdapter<List<PrismicItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PrismicItem::class.java),
      emptySet(), "items")

  private val prismicPrimaryAdapter: JsonAdapter<PrismicPrimary> =
      moshi.adapter(PrismicPrimary::class.java, emptySet(), "primary")

  override fun toString(): String = "GeneratedJsonAdapter(PrismicSlice)"

  override fun fromJson(reader: JsonReader): PrismicSlice {
    var id: String? = null
    var sliceType: PrismicSliceType? = null
    var variation: PrismicSliceVariation? = null
    var items: List<PrismicItem>? = null
    var primary: PrismicPrimary? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key simply overwrites the earlier value; for example {"id":"a","id":"b"} yields
      // id b.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // A JSON null and an absent key both leave sliceType null, since only the adapter's result
        // is stored.
        1 -> sliceType = nullablePrismicSliceTypeAdapter.fromJson(reader)
        2 -> variation = nullablePrismicSliceVariationAdapter.fromJson(reader)
        3 -> items = listOfPrismicItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        4 -> primary = prismicPrimaryAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("primary", "primary", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PrismicSlice(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        sliceType = sliceType,
        variation = variation,
        items = items ?: emptyList(),
        primary = primary ?: throw Util.missingProperty("primary", "primary", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PrismicSlice?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("slice_type")
    nullablePrismicSliceTypeAdapter.toJson(writer, value.sliceType)
    writer.name("variation")
    nullablePrismicSliceVariationAdapter.toJson(writer, value.variation)
    writer.name("items")
    listOfPrismicItemAdapter.toJson(writer, value.items)
    writer.name("primary")
    prismicPrimaryAdapter.toJson(writer, value.primary)
    writer.endObject()
  }
}
