package com.solsara.oneworldradio.slice

import androidx.compose.runtime.Composable
import com.solsara.oneworldradio.ui.LivePill

// Shared composable lambdas used by the live slice UI, each showing the live pill.
object ComposableSingletonsLiveSliceUiKt {
    /**
     * Each lambda is built once in this object and reused, so every caller gets the same instance.
     */
    internal val videoLivePill: @Composable () -> Unit = { LivePill() }
    internal val audioLivePill: @Composable () -> Unit = { LivePill() }
    internal val liveCenterLargeLivePill: @Composable () -> Unit = { LivePill() }
    internal val liveCenterSmallLivePill: @Composable () -> Unit = { LivePill() }
}
