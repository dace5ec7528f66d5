/*
 * Draws a horizontal row of navigation entries, each an icon over a small label, and reports taps
 * through onItemClick. The entry equal to item is drawn at full opacity and the others at half,
 * with the change animated. A null item leaves every entry dimmed. Both the icon tint and the text
 * color come from the ambient text style.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.GridDefaults

@Composable
fun BottomNavigation(
    navItems: List<BottomNavigationItem>,
    item: BottomNavigationItem?,
    onItemClick: (item: BottomNavigationItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(GridDefaults.gridDouble, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top,
    ) {
        navItems.forEach { navItem ->
            val alpha by animateFloatAsState(if (item == navItem) 1f else 0.5f, label = "alpha")
            val interactionSource = remember { MutableInteractionSource() }
            // Keyed on both the callback and the entry, so the same lambda instance is kept across
            // recompositions until either of them changes.
            val onClick = remember(onItemClick, navItem) { { onItemClick(navItem) } }
            Column(
                Modifier
                    .fillMaxHeight()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(bounded = false),
                        onClick = onClick,
                    )
                    .padding(GridDefaults.gridBase),
                verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    painterResource(navItem.iconRes),
                    null,
                    Modifier.size(24.dp),
                    tint = LocalTextStyle.current.color.copy(alpha = alpha)
                )
                Text(
                    text = stringResource(navItem.labelRes),
                    color = LocalTextStyle.current.color.copy(alpha = alpha),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
