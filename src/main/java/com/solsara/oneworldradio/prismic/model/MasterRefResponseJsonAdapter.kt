/*
 * Converts MasterRefResponse to and from a JSON object with one key, "refs", passing the array to
 * a Moshi list adapter for Ref. Keys it does not know are skipped. A bitmask records whether
 * "refs" appeared, and this chooses between the direct constructor and a reflectively found one
 * that applies the empty-list default.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MasterRefResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MasterRefResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("refs")

  private val listOfRefAdapter: JsonAdapter<List<Ref>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Ref::class.java), setOf(), "refs")

  /**
   * The constructor is cached after the first object without "refs", so later objects skip the
   * reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MasterRefResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("MasterRefResponse").append(')') }

  override fun fromJson(reader: JsonReader): MasterRefResponse {
    var refs: List<Ref>? = null
    // Bit 0 stays set unless "refs" is read. After the loop, -1 means the key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // {"refs": null} throws, while {} yields an empty list through the default.
          refs = listOfRefAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refs", "refs",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"refs": []} clears bit 0, giving 0xfffffffe, and takes the direct constructor.
    // {} keeps -1 and goes reflective.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MasterRefResponse(
        refs = refs!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: MasterRefResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask marks refs for its default of emptyList(), and null fills the trailing marker
      // parameter.
      return localConstructor.newInstance(
          refs,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MasterRefResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refs")
    listOfRefAdapter.toJson(writer, value_.refs)
    writer.endObject()
  }
}
