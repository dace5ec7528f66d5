/*
 * Moshi-parsed response whose JSON "Clips" array becomes the clip list.
 */
package com.solsara.oneworldradio.omny.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClipsResponse(
  @Json(name = "Clips")
  val clips: List<Clip>
)
