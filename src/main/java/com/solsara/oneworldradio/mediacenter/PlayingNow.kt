/*
 * Shows a "playing now" block: an uppercased heading from a string resource sits above a
 * full-width, semi-transparent panel that holds a bold title and a dimmer subtitle, all centered.
 * Either text may be null, in which case that line shows as empty. Spacing and the panel tint come
 * from GridDefaults and semiTransparentBackgroundColor.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.semiTransparentBackgroundColor

@Composable
internal fun PlayingNow(title: String?, subtitle: String?, modifier: Modifier = Modifier) {
	// The caller's modifier applies only to this outer column, while the inner panel always fills
	// the width it is given.
	Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
		Text(
			text = stringResource(id = R.string.media_center_full_playing_now).uppercase(),
			modifier = Modifier.padding(bottom = GridDefaults.gridBase),
			fontSize = 14.sp,
			fontWeight = FontWeight.Bold
		)
		// Background comes before padding, so the tint also covers the 10 dp vertical padding, and
		// fillMaxWidth lets it span the full row.
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.background(color = semiTransparentBackgroundColor)
				.padding(vertical = 10.dp),
			verticalArrangement = Arrangement.spacedBy(5.dp),
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			// With maxLines = 1 and basicMarquee, a long title scrolls sideways instead of
			// wrapping, and a null title falls back to an empty string.
			Text(
				text = title ?: "",
				modifier = Modifier.basicMarquee(),
				fontSize = 16.sp,
				fontWeight = FontWeight.Bold,
				textAlign = TextAlign.Center,
				maxLines = 1
			)
			// Alpha is applied before the marquee, so the whole scrolling subtitle is drawn at 60%
			// opacity.
			Text(
				text = subtitle ?: "",
				modifier = Modifier
					.alpha(.6f)
					.basicMarquee(),
				fontSize = 14.sp,
				fontWeight = FontWeight.Thin,
				textAlign = TextAlign.Center,
				maxLines = 1
			)
		}
	}
}
