/*
 * Reads and writes PrismicConfigItem as a JSON object keyed playlist_id. playlistId has no
 * default, so there is no mask and no reflective constructor. A missing key throws
 * missingProperty, and an explicit null throws unexpectedNull.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrismicConfigItemJsonAdapter(moshi: Moshi): JsonAdapter<PrismicConfigItem>() {
    private var options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("playlist_id")
    private var stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "playlistId")
    override fun fromJson(reader: com.squareup.moshi.JsonReader): PrismicConfigItem {
      var playlistId: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            // Each occurrence overwrites the last, so with duplicate playlist_id keys the final
            // one wins.
            playlistId = stringAdapter.fromJson(reader)
            if (playlistId == null) {
              throw Util.unexpectedNull("playlistId", "playlist_id", reader)
            }
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // For example, {"other":1} skips the unknown key, leaves playlistId null and throws here,
      // naming both the Kotlin and JSON names.
      return PrismicConfigItem(
          playlistId = playlistId ?: throw Util.missingProperty("playlistId", "playlist_id", reader)
      )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: PrismicConfigItem?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("playlist_id")
      stringAdapter.toJson(writer, value.playlistId)
      writer.endObject()
    }

    override fun toString(): String {
      // The capacity 39 is 21 prefix characters, plus 17 for the class name, plus 1 for the
      // parenthesis.
      return buildString(39) {
        append("GeneratedJsonAdapter(").append("PrismicConfigItem").append(')')
      }
    }
    }
