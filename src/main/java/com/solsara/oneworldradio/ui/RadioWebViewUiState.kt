/*
 * Holds the latest WebStatus and its JSON text, which defaults to an empty object.
 */
package com.solsara.oneworldradio.ui

import com.airbnb.mvrx.MavericksState

data class RadioWebViewUiState(
    val webStatus: RadioWebViewModel.WebStatus? = null,
    val statusAsString: String = "{}",
) : MavericksState
