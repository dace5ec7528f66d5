/*
 * Converts GetSlicesResponse to and from a JSON object whose only known key is "results", passing
 * the array to a Moshi list adapter for PrismicPage. fromJson reads the object once and records in
 * a bitmask which constructor parameters it found. It then calls the plain constructor if all of
 * them were found, or a reflectively found constructor that fills in defaults for the rest. toJson
 * writes the same single key back.
 */
package com.solsara.oneworldradio.prismic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetSlicesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetSlicesResponse>() {
  /**
   * The position of each name here is the index that selectName returns, so 0 means "results".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("results")

  private val listOfPrismicPageAdapter: JsonAdapter<List<PrismicPage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PrismicPage::class.java), setOf(),
      "results")

  /**
   * The constructor is looked up the first time an object lacks "results" and is reused after
   * that. Volatile makes the cached value visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<GetSlicesResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GetSlicesResponse").append(')') }

  override fun fromJson(reader: JsonReader): GetSlicesResponse {
    var results: List<PrismicPage>? = null
    // Every bit starts set, and bit 0 is cleared once "results" is read, so a bit still set after
    // the loop marks a missing parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here instead of taking the default value; only a missing
          // key falls back to the default.
          results = listOfPrismicPageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
              "results", reader)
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
    // Only the value with just bit 0 cleared matches here. For example, {} leaves mask0 at -1 and
    // takes the reflective branch.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return GetSlicesResponse(
        results = results!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: GetSlicesResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bits still set in mask0 tell this constructor which parameters to replace with their
      // declared defaults, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          results,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetSlicesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    listOfPrismicPageAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}
