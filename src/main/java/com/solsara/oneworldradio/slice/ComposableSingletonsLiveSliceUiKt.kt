package com.solsara.oneworldradio.slice

import androidx.compose.runtime.Composable
import com.solsara.oneworldradio.ui.LivePill

// Shared composable lambdas used by the live slice UI, each showing the live pill.
object ComposableSingletonsLiveSliceUiKt {
    /**
     * Each lambda is built once in this object and reused, so every caller gets the same instance.
     */
    internal val lambda_1: @Composable () -> Unit = { LivePill() }
    internal val lambda_2: @Composable () -> Unit = { LivePill() }
    internal val lambda_3: @Composable () -> Unit = { LivePill() }
    internal val lambda_4: @Composable () -> Unit = { LivePill() }
}
