/*
 * Stores composable lambdas for the clips widget configuration screen: a localized title and a top
 * app bar that reuses it.
 */
package com.solsara.oneworldradio.widget

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.solsara.oneworldradio.R

/**
 * The opt-in is required because Material3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
object ComposableSingletonsClipsWidgetConfigurationUiKt {
    /**
     * Exposed as a static field rather than through a getter.
     */
    @JvmField
    val configTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.app_widget_clips_config_title)
        )
    }

    /**
     * Top app bar that uses configTitle as its title.
     */
    @JvmField
    val configTopAppBar: @Composable () -> Unit = {
        TopAppBar(
            title = configTitle
        )
    }
}
