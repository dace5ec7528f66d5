/*
 * Converts MountPoint to and from JSON with Moshi, using the keys "url" and "tag". fromJson reads
 * keys in any order and skips unknown ones. Both keys must be present and non-null, or reading
 * throws. toJson writes both keys.
 */
package com.solsara.oneworldradio.radio.mountpoint

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MountPointJsonAdapter(moshi: Moshi) : JsonAdapter<MountPoint>() {
  /**
   * The name order sets the selectName indices: 0 for url and 1 for tag.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "tag")

  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("MountPoint").append(')') }

  override fun fromJson(reader: JsonReader): MountPoint {
    reader.beginObject()
    var url: Uri? = null
    var tag: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, before the object is finished.
        0 -> url = uriAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("url", "url", reader)
        1 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key is detected only after the whole object is read, and throws missingProperty.
    return MountPoint(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        tag = tag ?: throw Util.missingProperty("tag", "tag", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MountPoint?) {
      // A null value throws rather than writing JSON null.
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
      writer.beginObject()
      writer.name("url")
      uriAdapter.toJson(writer, value_.url)
      writer.name("tag")
      stringAdapter.toJson(writer, value_.tag)
      writer.endObject()
  }
}
