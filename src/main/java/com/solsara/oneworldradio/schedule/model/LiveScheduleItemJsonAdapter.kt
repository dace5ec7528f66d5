/*
 * Converts LiveScheduleItem to and from JSON objects through Moshi, reusing adapters looked up
 * once at construction. fromJson accepts names in any order, matches each against a fixed option
 * list by index and collects values into local nullables. The item is built only after the object
 * closes, so a missing or null startTime, endTime or show fails there. toJson writes the six names
 * in a fixed order.
 */
package com.solsara.oneworldradio.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.time.LocalTime

class LiveScheduleItemJsonAdapter(moshi: Moshi) : JsonAdapter<LiveScheduleItem>() {
    /**
     * Indexes here must match the when branches in fromJson: 0 is startTime and 5 is description.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "startTime", "endTime", "show", "host", "imageUrl", "description")
    /**
     * The Moshi instance must supply a LocalTime adapter; both time fields share it.
     */
    private val localTimeAdapter: JsonAdapter<LocalTime> = moshi.adapter<LocalTime>(LocalTime::class.java, emptySet(), "startTime")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "show")
    /**
     * host, imageUrl and description share this adapter, so each may be null in JSON.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "host")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LiveScheduleItem {
        reader.beginObject()
        var startTime: LocalTime? = null
        var endTime: LocalTime? = null
        var show: String? = null
        var host: String? = null
        var imageUrl: String? = null
        var description: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here, before the
                // missing-property check below.
                0 -> startTime = localTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                1 -> endTime = localTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "endTime", reader)
                2 -> show = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show", "show", reader)
                3 -> host = nullableStringAdapter.fromJson(reader)
                4 -> imageUrl = nullableStringAdapter.fromJson(reader)
                5 -> description = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped too, or the next selectName would read it as a
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required name absent from the object throws here; absent optional names stay null.
        return LiveScheduleItem(
            startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
            endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
            show = show ?: throw Util.missingProperty("show", "show", reader),
            host = host,
            imageUrl = imageUrl,
            description = description
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: LiveScheduleItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names go out in declaration order, whatever order they were read in.
        writer.beginObject()
        writer.name("startTime")
        localTimeAdapter.toJson(writer, value_.startTime)
        writer.name("endTime")
        localTimeAdapter.toJson(writer, value_.endTime)
        writer.name("show")
        stringAdapter.toJson(writer, value_.show)
        writer.name("host")
        nullableStringAdapter.toJson(writer, value_.host)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    /**
     * Capacity 38 is the exact length: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("LiveScheduleItem").append(')') }
}
