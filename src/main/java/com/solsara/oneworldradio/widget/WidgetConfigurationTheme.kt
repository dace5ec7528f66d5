package com.solsara.oneworldradio.widget

import androidx.compose.runtime.Composable
import com.solsara.oneworldradio.RadioTheme

/**
 * The widget configuration screen uses the app's Material theme.
 */
@Composable
fun WidgetConfigurationTheme(content: @Composable () -> Unit) = RadioTheme(content)
