/*
 * Shows a stream's bold title with, when present, its info rendered as HTML below, inside a
 * full-width column that scrolls vertically and has horizontal padding.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.ui.HtmlText

@Composable
fun StreamInfoUi(title: String, info: String?, modifier: Modifier = Modifier) {
	// The scroll state is remembered, so the scroll position survives recomposition, and the
	// padding set after verticalScroll is applied inside the scrolling content.
	Column(
		modifier = modifier
			.fillMaxWidth()
			.verticalScroll(rememberScrollState())
			.padding(horizontal = GridDefaults.paddingMediaCenterInfo)
	) {
		Text(
			text = title,
			fontSize = 24.sp,
			lineHeight = 1.2.em,
			fontWeight = FontWeight.Bold,
			modifier = Modifier.padding(bottom = 20.dp)
		)
		// When info is null only the title appears; otherwise the current text style is copied, so
		// colour and font family still come from the surrounding theme.
		if (info != null) {
			HtmlText(
				html = info,
				style = LocalTextStyle.current.copy(
					fontSize = 14.sp,
					fontWeight = FontWeight.Medium,
					lineHeight = 20.sp
				)
			)
		}
	}
}
