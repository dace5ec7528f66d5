/*
 * Defines the app's dark Material 3 look: a color scheme, shapes rounded by grid sizes and the
 * Europa font family. RadioTheme applies the colors and shapes, then gives everything inside it a
 * white Europa default text style.
 */
package com.solsara.oneworldradio

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.solsara.oneworldradio.R

/**
 * Only primary, primaryContainer and onBackground are set; every other role keeps the
 * darkColorScheme default.
 */
private val RadioColors = darkColorScheme(
    primary = Color.White,
    primaryContainer = Color(0xFF222222),
    onBackground = Color.White
)

val RadioColorDivider = Color(0xFF2E2E2E)

val RadioShapes = Shapes(
    small = RoundedCornerShape(GridDefaults.gridBase),
    medium = RoundedCornerShape(GridDefaults.gridDouble)
)

val EuropaFontFamily = FontFamily(
    Font(R.font.europa_light, FontWeight.Light),
    Font(R.font.europa_regular, FontWeight.Normal),
    Font(R.font.europa_bold, FontWeight.Bold)
)

@Composable
fun RadioTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = RadioColors,
        shapes = RadioShapes
    ) {
        // Merging onto the current style keeps inherited fields such as size and replaces only
        // color, font family and font padding.
        CompositionLocalProvider(
            LocalTextStyle provides LocalTextStyle.current.merge(
                TextStyle(
                    color = Color.White,
                    fontFamily = EuropaFontFamily,
                    platformStyle = PlatformTextStyle(includeFontPadding = true),
                )
            )
        ) { content() }
    }
}

val semiTransparentBackgroundColor = Color(0x18FFFFFF)
val semiTransparentDarkerBackgroundColor = Color(0x80000000)

/**
 * Darken keeps the darker of tint and image in each channel, so bright areas dim while dark areas
 * stay unchanged.
 */
val DarkenImageColorFilter = ColorFilter.tint(Color.Black.copy(alpha = 0.2f), blendMode = BlendMode.Darken)
