/*
 * Reads and writes WebStatus as a JSON object with the string fields mediaId and playState,
 * passing each value through Moshi's String adapter. Reading matches names by index against a
 * fixed options table, skips unknown names, and rejects null or missing fields. Writing emits both
 * fields in that order.
 */
package com.solsara.oneworldradio.ui

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.solsara.oneworldradio.ui.RadioWebViewModel.WebStatus

internal class RadioWebViewModel_WebStatusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WebStatus>() {
  /**
   * The index order here decides the branches in fromJson: 0 is mediaId and 1 is playState.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mediaId", "playState")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mediaId")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RadioWebViewModel.WebStatus").append(')') }

  override fun fromJson(reader: JsonReader): WebStatus {
    var mediaId: String? = null
    var playState: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options. For example,
      // {"mediaId":"x","extra":1,"playState":"idle"} skips extra and still yields WebStatus("x",
      // "idle").
      when (reader.selectName(options)) {
        0 -> mediaId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaId",
            "mediaId", reader)
        1 -> playState = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playState",
            "playState", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checked after the loop, so fields may come in any order and a repeated field keeps its last
    // value. An absent field throws.
    return WebStatus(
        mediaId = mediaId ?: throw Util.missingProperty("mediaId", "mediaId", reader),
        playState = playState ?: throw Util.missingProperty("playState", "playState", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebStatus?) {
    // Null is refused rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mediaId")
    stringAdapter.toJson(writer, value_.mediaId)
    writer.name("playState")
    stringAdapter.toJson(writer, value_.playState)
    writer.endObject()
  }
}
