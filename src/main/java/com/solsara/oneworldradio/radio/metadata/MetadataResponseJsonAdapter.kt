/*
 * Converts MetadataResponse to and from JSON with Moshi, using the keys "title", "artist", "show",
 * "base64image" and "tracklog". fromJson maps each key to its position in options, hands the value
 * to a nested adapter and clears that key's bit in a mask. If every key was seen, it calls the
 * primary constructor directly. Otherwise it passes the mask to a reflective constructor, cached
 * in constructorRef, so the class defaults fill the missing properties. toJson always writes all
 * five keys in a fixed order.
 */
package com.solsara.oneworldradio.radio.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetadataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MetadataResponse>() {
  /**
   * The order of these names fixes the indices that selectName returns (0 for title through 4 for
   * tracklog), so reordering them breaks the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "artist", "show",
      "base64image", "tracklog")

  /**
   * One adapter serves title, artist and show, so JSON null is accepted for all three.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableBase64ImageAdapter: JsonAdapter<Base64Image?> =
      moshi.adapter(Base64Image::class.java, emptySet(), "base64image")

  private val listOfTrackLogItemAdapter: JsonAdapter<List<TrackLogItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TrackLogItem::class.java),
      emptySet(), "trackLog")

  /**
   * Volatile so a constructor found on one thread is visible to others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MetadataResponse>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("MetadataResponse").append(')') }

  override fun fromJson(reader: JsonReader): MetadataResponse {
    reader.beginObject()
    var title: String? = null
    var artist: String? = null
    var show: String? = null
    var base64image: Base64Image? = null
    var trackLog: List<TrackLogItem>? = null
    // Each bit cleared marks a property that was present in the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          artist = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          show = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          base64image = nullableBase64ImageAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          // Unlike the other keys, an explicit null tracklog throws instead of being stored.
          trackLog = listOfTrackLogItemAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("trackLog", "tracklog", reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 is -1 with the low five bits cleared, meaning all five keys were present: -1 and not 1,
    // 2, 4, 8 and 0x10 gives -32.
    if (mask0 == -32) {
      // trackLog is non-null here because its bit is cleared only after a non-null read.
      return MetadataResponse(
          title = title,
          artist = artist,
          show = show,
          base64image = base64image,
          trackLog = trackLog as List<TrackLogItem>
      )
    }
    // Some properties were absent: use the synthetic constructor so their defaults apply.
    val localConstructor: Constructor<MetadataResponse> = this.constructorRef
        ?: MetadataResponse::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Base64Image::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Each set bit in mask0 tells the synthetic constructor to use that parameter's default; for
    // example, JSON with only title gives mask0 = -2, so artist, show, base64image and trackLog
    // take their defaults.
    return localConstructor.newInstance(title, artist, show, base64image, trackLog, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: MetadataResponse?) {
      // A null value throws rather than writing JSON null.
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
      writer.beginObject()
      writer.name("title")
      nullableStringAdapter.toJson(writer, value_.title)
      writer.name("artist")
      nullableStringAdapter.toJson(writer, value_.artist)
      writer.name("show")
      nullableStringAdapter.toJson(writer, value_.show)
      writer.name("base64image")
      nullableBase64ImageAdapter.toJson(writer, value_.base64image)
      // Written as lowercase "tracklog" to match the key fromJson reads.
      writer.name("tracklog")
      listOfTrackLogItemAdapter.toJson(writer, value_.trackLog)
      writer.endObject()
  }
}
