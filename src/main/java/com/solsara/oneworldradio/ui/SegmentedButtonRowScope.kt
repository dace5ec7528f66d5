package com.solsara.oneworldradio.ui

import androidx.compose.foundation.layout.RowScope

/**
 * The scope of a [SegmentedButtonRow]'s buttons: the row's scope, so each button can take its
 * weight.
 */
interface SegmentedButtonRowScope : RowScope

internal class SegmentedButtonRowScopeWrapper(rowScope: RowScope) : SegmentedButtonRowScope, RowScope by rowScope
