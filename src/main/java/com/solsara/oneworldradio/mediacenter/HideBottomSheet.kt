/*
 * Hides the bottom sheet of the given scaffold state; it suspends, so it must be called from a
 * coroutine.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
internal suspend inline fun hideSheet(scaffoldState: BottomSheetScaffoldState) {
    scaffoldState.bottomSheetState.hide()
}
