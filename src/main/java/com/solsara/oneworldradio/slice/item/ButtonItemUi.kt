/*
 * Draws a ButtonItem as a pill-shaped outlined button whose border and fill depend on the
 * SliceTheme, and passes clicks straight to the caller's onClick. The theme is checked twice: once
 * to choose the border, then inside the button content to choose the background brush. The content
 * is the item's title in upper case, followed by an icon only when the link is a WebLink.
 */
package com.solsara.oneworldradio.slice.item

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.slice.ButtonItem
import com.solsara.oneworldradio.slice.SliceTheme
import com.solsara.oneworldradio.slice.WebLink

/**
 * The caller's modifier sizes and places the outer button; the inner Row always fills the button's
 * width at the default minimum button height.
 */
@Composable
fun ButtonItemUi(
    item: ButtonItem,
    theme: SliceTheme,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A transparent container lets the Row's brush show for gradient themes, and whatever lies
    // behind the button for the other themes.
    val buttonColors =
        ButtonDefaults.outlinedButtonColors()
            .copy(containerColor = Color.Transparent)
    // Gradient themes draw their own background and get no border
    val buttonBorder =
        when (theme) {
            SliceTheme.Belgium,
            SliceTheme.Winter,
            SliceTheme.Brasil,
            -> null
            else -> BorderStroke(1.dp, Color.White)
        }

    // Empty content padding lets the Row's background reach the button's edges instead of leaving
    // a transparent ring around the gradient.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        colors = buttonColors,
        border = buttonBorder,
        contentPadding = PaddingValues(),
    ) {
        // These three themes must match the list in the border check, or a theme could get both a
        // border and a gradient, or neither.
        val brush =
            when (theme) {
                SliceTheme.Belgium ->
                    Brush.horizontalGradient(listOf(Color(0xFFD70000), Color(0xFF88003C)))
                SliceTheme.Winter ->
                    Brush.horizontalGradient(listOf(Color(0xFF00538D), Color(0xFF262069)))
                SliceTheme.Brasil ->
                    Brush.horizontalGradient(listOf(Color(0xFF027570), Color(0xFF011B21)))
                else -> SolidColor(Color.Transparent)
            }

        // Clipping to 50 percent corners before the background keeps the brush inside a pill
        // shape; spacedBy centers the title and icon with a 5 dp gap.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(ButtonDefaults.MinHeight)
                    .clip(RoundedCornerShape(50))
                    .background(brush),
            horizontalArrangement = Arrangement.spacedBy(5.dp, alignment = Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = item.title.uppercase(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.2.sp,
            )

            if (item.link is WebLink) {
                // The tint uses the text style's color if one is set, otherwise the content color,
                // so the icon matches the title.
                Icon(
                    painter = painterResource(R.drawable.web_link),
                    contentDescription = null,
                    tint = LocalTextStyle.current.color.takeOrElse { LocalContentColor.current },
                )
            }
        }
    }
}
