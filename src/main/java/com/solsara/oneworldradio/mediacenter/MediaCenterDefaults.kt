/*
 * Holds media center dimension constants, such as miniMinHeight of 72 density-independent pixels.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.ui.unit.dp

object MediaCenterDefaults {
    val miniMinHeight = 72.dp
}
