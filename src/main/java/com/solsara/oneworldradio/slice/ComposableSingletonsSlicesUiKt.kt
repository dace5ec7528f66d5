/*
 * Holds two tab-icon composables that take a selected flag and draw a 35dp image with a localized
 * content description.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.R

// Tab icons that switch to their filled variant when selected.
object ComposableSingletonsSlicesUiKt {
    /**
     * When selected is true the filled account drawable is shown, otherwise the outline one; the
     * description is the same in both states.
     */
    internal val accountTabIcon: @Composable (Boolean) -> Unit = { selected: Boolean ->
        Image(
            painter = painterResource(if (selected) R.drawable.account_large_filled else R.drawable.account_large),
            contentDescription = stringResource(R.string.icon_account),
            modifier = Modifier.size(35.dp)
        )
    }

    /**
     * The events tab follows the same rule: selected picks calendar_large_filled, and unselected
     * picks calendar_large.
     */
    internal val eventsTabIcon: @Composable (Boolean) -> Unit = { selected: Boolean ->
        Image(
            painter = painterResource(if (selected) R.drawable.calendar_large_filled else R.drawable.calendar_large),
            contentDescription = stringResource(R.string.icon_events),
            modifier = Modifier.size(35.dp)
        )
    }
}
