package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsara.oneworldradio.slice.Link
import com.solsara.oneworldradio.slice.LinkWithText

/**
 * Horizontal row of [OutlinedButton]s for a slice's links.
 *
 * Renders nothing when [links] is empty.
 *
 * @param links Ordered list of links to render.
 * @param onClick Callback invoked with [LinkWithText.link] when a button is
 *   tapped.
 * @param modifier Optional [Modifier] applied to the wrapping row.
 */
@Composable
fun LinkButtons(
    links: List<LinkWithText>,
    onClick: (Link) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning before the Row means an empty list emits no layout, so the caller's modifier
    // (padding, size) has no effect either.
    if (links.isEmpty()) return
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Buttons keep list order; the 10.dp gap goes only between buttons, not at the ends.
        links.forEach { link ->
            OutlinedButton(
                onClick = { onClick(link.link) },
            ) {
                // Kotlin's uppercase() uses the invariant locale, so labels do not change with the
                // device language.
                Text(
                    text = link.text.uppercase(),
                    fontSize = 12.sp,
                    letterSpacing = 0.6.sp,
                )
            }
        }
    }
}
