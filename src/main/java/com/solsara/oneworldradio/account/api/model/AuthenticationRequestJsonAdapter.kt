/*
 * Reads and writes AuthenticationRequest JSON and keeps the Kotlin defaults of AuthFlow and
 * ClientId when those keys are absent. fromJson records in a bit mask which defaulted keys were
 * read. If both were read it calls the constructor directly; otherwise it calls the synthetic
 * defaults constructor through reflection, cached after the first lookup. toJson writes all three
 * keys.
 */
package com.solsara.oneworldradio.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthenticationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AuthenticationRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("AuthParameters", "AuthFlow",
      "ClientId")

  private val authParametersAdapter: JsonAdapter<AuthParameters> =
      moshi.adapter(AuthParameters::class.java, emptySet(), "authParameters")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "authFlow")

  /**
   * Volatile, so a constructor cached by one thread is visible to the others.
   */
  @Volatile
  private var constructorRef: Constructor<AuthenticationRequest>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AuthenticationRequest").append(')') }

  override fun fromJson(reader: JsonReader): AuthenticationRequest {
    var authParameters: AuthParameters? = null
    var authFlow: String? = null
    var clientId: String? = null
    // Starts with every bit set. A set bit tells the defaults constructor to use that parameter's
    // default: bit 1 for authFlow and bit 2 for clientId.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> authParameters = authParametersAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("authParameters", "AuthParameters", reader)
        1 -> {
          authFlow = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("authFlow", "AuthFlow", reader)
          // Clears bit 1 (value 2), so -1 becomes 0xfffffffd and the value just read for authFlow
          // is used.
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          clientId = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("clientId", "ClientId", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All defaulted parameters present: call the primary constructor directly
    return if (mask == 0xfffffff9.toInt()) {
      AuthenticationRequest(
          authParameters = authParameters ?: throw
              Util.missingProperty("authParameters", "AuthParameters", reader),
          authFlow = authFlow as String,
          clientId = clientId as String
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AuthenticationRequest> = this.constructorRef ?: 
          AuthenticationRequest::class.java.getDeclaredConstructor(AuthParameters::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the synthetic signature: the three parameters, then the mask, then null
      // for the marker. authParameters has no default, so a missing one throws before the call.
      localConstructor.newInstance(
          authParameters ?: throw Util.missingProperty("authParameters", "AuthParameters", reader),
          authFlow,
          clientId,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AuthenticationRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("AuthParameters")
    authParametersAdapter.toJson(writer, value_.authParameters)
    writer.name("AuthFlow")
    stringAdapter.toJson(writer, value_.authFlow)
    writer.name("ClientId")
    stringAdapter.toJson(writer, value_.clientId)
    writer.endObject()
  }
}
