/*
 * Draws a small chip with a round-ended, translucent white background, bold uppercase single-line
 * text and an optional tinted icon before it. LivePill fills it with the live-stream label, a live
 * indicator drawable and a red tint, and the preview renders that chip inside RadioTheme.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.RadioTheme

@Composable
fun Pill(text: String, modifier: Modifier = Modifier, icon: Int? = null, color: Color? = null) {
    // RoundedCornerShape(50) is in percent, so the corners round fully into pill ends at any
    // height.
    Row(
        modifier
            .background(Color(0x33FFFFFF), RoundedCornerShape(50))
            .padding(start = 4.dp, end = 7.dp, top = 2.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            // With no colour given, the icon takes the current text style colour, and its null
            // description leaves it out of accessibility output.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                tint = color ?: LocalTextStyle.current.color
            )
        }
        // A long label stays on one line and ends in an ellipsis.
        Text(text.uppercase(), fontWeight = FontWeight.Bold, fontSize = 11.sp,
            overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}

@Composable
fun LivePill(modifier: Modifier = Modifier) {
    val liveText = stringResource(R.string.stream_type_live).uppercase()
    // Color.Red tints only the icon, while the text keeps its default colour.
    Pill(liveText, modifier, R.drawable.live_indicator, Color.Red)
}

@Preview
@Composable
private fun PillPreview() {
    RadioTheme {
        LivePill()
    }
}
