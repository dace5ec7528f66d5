/*
 * Reads and writes PrismicConfig as a JSON object with one data property, delegating its contents
 * to the PrismicConfigData adapter. fromJson clears mask bit 0 whenever the data key appears, even
 * with a null value. An absent key sends construction through the cached reflective defaults
 * constructor instead of the plain one.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicConfigJsonAdapter(moshi: Moshi): JsonAdapter<PrismicConfig>() {
    private var options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("data")
    private var nullablePrismicConfigDataAdapter: JsonAdapter<PrismicConfigData?> = moshi.adapter(PrismicConfigData::class.java, emptySet(), "data")
    @Volatile
    private var constructorRef: Constructor<PrismicConfig>? = null
    override fun fromJson(reader: com.squareup.moshi.JsonReader): PrismicConfig {
      var data: PrismicConfigData? = null
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            // data is nullable, so a JSON null is stored as null and still counts as present by
            // clearing the bit.
            data = nullablePrismicConfigDataAdapter.fromJson(reader)
            mask0 = mask0 and 1.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Matches only when the data key was seen; for example, {"data":null} takes this branch and
      // {} takes the else branch.
      if (mask0 == 0xfffffffe.toInt()) {
        return PrismicConfig(
            data = data
        )
      } else {
        @Suppress("UNCHECKED_CAST")
        var localConstructor: Constructor<PrismicConfig>? = this.constructorRef
        if (localConstructor == null) {
          // The parameters are the data value, the int mask and the marker type; the constructor
          // is cached after the first lookup.
          localConstructor = PrismicConfig::class.java.getDeclaredConstructor(PrismicConfigData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
        }
        // With data absent, null is passed here and mask bit 0 stays set, so the declared default
        // is used.
        return localConstructor.newInstance(
            /* data = */ data,
            /* mask0 = */ mask0,
            /* DefaultConstructorMarker = */ null)
      }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: PrismicConfig?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("data")
      nullablePrismicConfigDataAdapter.toJson(writer, value.data)
      writer.endObject()
    }

    override fun toString(): String {
      // The capacity 35 is 21 prefix characters, plus 13 for the class name, plus 1 for the
      // parenthesis.
      return buildString(35) {
        append("GeneratedJsonAdapter(").append("PrismicConfig").append(')')
      }
    }
    }
