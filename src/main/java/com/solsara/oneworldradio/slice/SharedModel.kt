/*
 * Maps a slice Alignment one to one onto a Compose TextAlign, Left or Center.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

@Composable
fun Alignment.toTextAlign(): TextAlign {
    return when (this) {
        Alignment.Left -> TextAlign.Left
        Alignment.Center -> TextAlign.Center
    }
}
