/*
 * Draws the material Share icon with a localized content description, tinted to match surrounding
 * text.
 */
package com.solsara.oneworldradio.article

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.takeOrElse

import com.solsara.oneworldradio.R

@Composable
internal fun ShareIcon() {
    Icon(Icons.Default.Share,
        contentDescription = stringResource(R.string.menu_share),
        tint = LocalTextStyle.current.color.takeOrElse { LocalContentColor.current }
    )
}
