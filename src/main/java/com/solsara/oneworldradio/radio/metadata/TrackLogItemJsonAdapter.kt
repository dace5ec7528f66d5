/*
 * Converts TrackLogItem to and from a JSON object with the keys startTime, artist, show and title.
 * fromJson reads names one at a time, matches each against options by index and skips keys it does
 * not know. startTime goes through the Instant adapter that Moshi supplies and is required. The
 * other three keys share one nullable string adapter. toJson writes all four names in a fixed
 * order.
 */
package com.solsara.oneworldradio.radio.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Instant

class TrackLogItemJsonAdapter(moshi: Moshi) : JsonAdapter<TrackLogItem>() {
  /**
   * The position of each name here is what selectName returns, so this order must match the
   * branches 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startTime", "artist", "show",
      "title")

  private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(),
      "startTime")

  /**
   * One adapter serves artist, show and title alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "artist")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TrackLogItem").append(')') }

  override fun fromJson(reader: JsonReader): TrackLogItem {
    reader.beginObject()
    var startTime: Instant? = null
    var artist: String? = null
    var show: String? = null
    var title: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for startTime fails here at once, while an absent key fails only after
        // endObject.
        0 -> startTime = instantAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("startTime", "startTime", reader)
        1 -> artist = nullableStringAdapter.fromJson(reader)
        2 -> show = nullableStringAdapter.fromJson(reader)
        3 -> title = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The optional properties default to null, which is also what an absent key leaves here.
    return TrackLogItem(
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
        artist = artist,
        show = show,
        title = title
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrackLogItem?) {
      // Only non-null items are accepted; a nullable value must be written through nullSafe().
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
      writer.beginObject()
      writer.name("startTime")
      instantAdapter.toJson(writer, value_.startTime)
      writer.name("artist")
      nullableStringAdapter.toJson(writer, value_.artist)
      writer.name("show")
      nullableStringAdapter.toJson(writer, value_.show)
      writer.name("title")
      nullableStringAdapter.toJson(writer, value_.title)
      writer.endObject()
  }
}
