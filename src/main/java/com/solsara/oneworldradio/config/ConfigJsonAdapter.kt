/*
 * Converts Config to and from JSON by hand. fromJson reads the two known keys into locals, skips
 * any other key, and uses a bit mask to record which keys were present. If both were present it
 * calls the constructor directly; otherwise it looks up Config's defaults constructor once by
 * reflection and caches it, so absent fields get their declared empty lists. toJson writes both
 * lists under their JSON names.
 */
package com.solsara.oneworldradio.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Config>() {
    /**
     * selectName returns 0 for playlistIds and 1 for playlistIdsLiveSets.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playlistIds", "playlistIdsLiveSets")

    /**
     * Both fields are List<String>, so they share one adapter.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "playlistIdsShows",
        )

    /**
     * Cached reflective constructor; a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Config>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Config").append(')')
    }

    override fun fromJson(reader: JsonReader): Config {
        reader.beginObject()
        var playlistIdsShows: List<String>? = null
        var playlistIdsLiveSets: List<String>? = null
        // All bits start set; clearing bit 0 or bit 1 records that the matching field was read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null under a present key throws instead of falling back to the
                    // default.
                    playlistIdsShows = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "playlistIdsShows",
                            "playlistIds",
                            reader,
                        )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    playlistIdsLiveSets = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "playlistIdsLiveSets",
                            "playlistIdsLiveSets",
                            reader,
                        )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is 0xfffffffc, so here both locals are non-null.
        if (mask0 == 0xfffffffc.toInt()) {
            return Config(
                playlistIdsShows = playlistIdsShows!!,
                playlistIdsLiveSets = playlistIdsLiveSets!!,
            )
        }
        // A bit still set in the mask makes the defaults constructor use that parameter's default.
        // For example, if only playlistIds was read, bit 1 stays set and the live sets become
        // empty.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            localConstructor =
                Config::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
            this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(playlistIdsShows, playlistIdsLiveSets, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: Config?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys match what fromJson selects, so the output reads back.
        writer.name("playlistIds")
        listOfStringAdapter.toJson(writer, value_.playlistIdsShows)
        writer.name("playlistIdsLiveSets")
        listOfStringAdapter.toJson(writer, value_.playlistIdsLiveSets)
        writer.endObject()
    }
}
