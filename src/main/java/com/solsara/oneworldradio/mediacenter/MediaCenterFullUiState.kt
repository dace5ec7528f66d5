/*
 * Mavericks state for the full media center: the current stream and its metadata, both null by
 * default.
 */
package com.solsara.oneworldradio.mediacenter

import com.airbnb.mvrx.MavericksState
import com.solsara.oneworldradio.radio.stream.Metadata
import com.solsara.oneworldradio.radio.stream.Stream

data class MediaCenterFullUiState(
    val stream: Stream? = null,
    val metadata: Metadata? = null,
): MavericksState
