/*
 * Reads and writes PrismicConfigData as a JSON object holding one slices array, handing the list
 * to an adapter for PrismicConfigSlice elements. fromJson clears a mask bit when slices is read.
 * It then uses the plain constructor, or, when slices is absent, the cached reflective defaults
 * constructor so the declared default applies. toJson always writes the slices name.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrismicConfigDataJsonAdapter(moshi: Moshi): JsonAdapter<PrismicConfigData>() {
    private var options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("slices")
    private var listOfPrismicConfigSliceAdapter: JsonAdapter<List<PrismicConfigSlice>> = moshi.adapter(Types.newParameterizedType(List::class.java, PrismicConfigSlice::class.java), emptySet(), "slices")
    @Volatile
    private var constructorRef: Constructor<PrismicConfigData>? = null
    override fun fromJson(reader: com.squareup.moshi.JsonReader): PrismicConfigData {
      var slices: List<PrismicConfigSlice>? = null
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            slices = listOfPrismicConfigSliceAdapter.fromJson(reader)
            // An explicit null for slices throws instead of falling back to the default; only a
            // missing key gets the default.
            if (slices == null) {
              throw Util.unexpectedNull("slices", "slices", reader)
            }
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
      // 0xfffffffe is -1 with bit 0 cleared, meaning slices was read. An empty object {} keeps the
      // mask at -1 and goes to the else branch.
      if (mask0 == 0xfffffffe.toInt()) {
        return PrismicConfigData(
            slices = slices as List<PrismicConfigSlice>
        )
      } else {
        @Suppress("UNCHECKED_CAST")
        var localConstructor: Constructor<PrismicConfigData>? = this.constructorRef
        if (localConstructor == null) {
          // Looked up once and then reused through constructorRef; the parameters are the list,
          // the int mask and the marker type.
          localConstructor = PrismicConfigData::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
        }
        // When slices is missing, null is passed here with mask bit 0 still set, so the
        // constructor ignores it and uses the default.
        return localConstructor.newInstance(
            /* slices = */ slices,
            /* mask0 = */ mask0,
            /* DefaultConstructorMarker = */ null)
      }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: PrismicConfigData?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("slices")
      listOfPrismicConfigSliceAdapter.toJson(writer, value.slices)
      writer.endObject()
    }

    override fun toString(): String {
      // The capacity 39 is 21 prefix characters, plus 17 for the class name, plus 1 for the
      // parenthesis.
      return buildString(39) {
        append("GeneratedJsonAdapter(").append("PrismicConfigData").append(')')
      }
    }
    }
