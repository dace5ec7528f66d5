/*
 * Keeps small composable lambdas as object fields, created once and reused, for UI slots that need
 * empty text or an icon.
 */
package com.solsara.oneworldradio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

// Named apart from the ComposableSingletons$DebugUiKt class that the Compose compiler makes for DebugUi.kt.
object ComposableSingletonsDebugUiKt {
    internal val emptyText: @Composable () -> Unit = @Composable {
      Text(text = "")
    }

    internal val arrowDownIcon: @Composable () -> Unit = @Composable {
      // A null contentDescription marks the arrow as decorative, so accessibility services skip
      // it.
      Icon(painter = painterResource(id =
          R.drawable.ic_baseline_keyboard_arrow_down_24), contentDescription = null)
    }

    internal val shareIcon: @Composable () -> Unit = @Composable {
      // Accessibility services read out the menu_share string for this icon.
      Icon(imageVector = Icons.Filled.Share, contentDescription =
          stringResource(R.string.menu_share))
    }
}
