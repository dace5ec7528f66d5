/*
 * Suspends the caller for 5 × SECOND_IN_MILLIS, that is 5000 ms.
 */
package com.solsara.oneworldradio.radio.stream

import android.text.format.DateUtils
import kotlinx.coroutines.delay

class PositionSaveDelay {
    suspend operator fun invoke(pos: StreamManager.Position) = delay(DateUtils.SECOND_IN_MILLIS * 5)
}
