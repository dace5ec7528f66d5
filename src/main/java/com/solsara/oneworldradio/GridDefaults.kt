/*
 * Shared dp spacing: an 8 dp base scaled to 12, 16 and 24, plus fixed paddings.
 */
package com.solsara.oneworldradio

import androidx.compose.ui.unit.dp

object GridDefaults {
    val gridBase = 8.dp
    val gridMore = gridBase * 1.5f
    val gridDouble = gridBase * 2
    val gridTriple = gridBase * 3
    val padding = 25.dp
    val paddingMediaCenterInfo = 30.dp
}
