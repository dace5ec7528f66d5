/*
 * Converts RadioScheduleItem to and from JSON objects through Moshi, using one adapter for the
 * required strings and one for the nullable ones. fromJson reads names in any order, maps each to
 * an index from the option list, skips unknown ones and builds the item after the object closes,
 * failing if startTime or show is missing or null. startTime is kept as raw text, so no time
 * format is checked here. toJson writes the six names in a fixed order.
 */
package com.solsara.oneworldradio.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class RadioScheduleItemJsonAdapter(moshi: Moshi) : JsonAdapter<RadioScheduleItem>() {
    /**
     * Position in this list is the index the when branches in fromJson switch on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "startTime", "show", "host", "guest", "imageUrl", "description")
    /**
     * Shared by startTime and show, the two fields that may not be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "startTime")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "host")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RadioScheduleItem {
        reader.beginObject()
        var startTime: String? = null
        var show: String? = null
        var host: String? = null
        var guest: String? = null
        var imageUrl: String? = null
        var description: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for startTime or show throws here rather than being stored.
                0 -> startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                1 -> show = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show", "show", reader)
                2 -> host = nullableStringAdapter.fromJson(reader)
                3 -> guest = nullableStringAdapter.fromJson(reader)
                4 -> imageUrl = nullableStringAdapter.fromJson(reader)
                5 -> description = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value keeps the reader positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required name that never appeared throws here; host, guest, imageUrl and description
        // default to null.
        return RadioScheduleItem(
            startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
            show = show ?: throw Util.missingProperty("show", "show", reader),
            host = host,
            guest = guest,
            imageUrl = imageUrl,
            description = description
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: RadioScheduleItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names go out in declaration order regardless of input order.
        writer.beginObject()
        writer.name("startTime")
        stringAdapter.toJson(writer, value_.startTime)
        writer.name("show")
        stringAdapter.toJson(writer, value_.show)
        writer.name("host")
        nullableStringAdapter.toJson(writer, value_.host)
        writer.name("guest")
        nullableStringAdapter.toJson(writer, value_.guest)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length: 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("RadioScheduleItem").append(')') }
}
