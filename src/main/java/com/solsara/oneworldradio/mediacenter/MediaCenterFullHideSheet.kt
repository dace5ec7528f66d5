/*
 * Holds a scaffold state so that one suspending call hides its bottom sheet.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.material3.BottomSheetScaffoldState

internal class MediaCenterFullHideSheet(private val scaffoldState: BottomSheetScaffoldState) {
  suspend operator fun invoke() = scaffoldState.bottomSheetState.hide()
}
