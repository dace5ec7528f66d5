package com.solsara.oneworldradio.ui

/**
 * The resting positions of a [SimpleBottomSheet].
 */
enum class SimpleBottomSheetAnchor {
    Hidden,
    Visible,
}
