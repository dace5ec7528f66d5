/*
 * Renders one card that morphs between closed, mini and full-screen player layouts according to
 * size. A single transition keyed on size drives six animated values (colour, content alpha,
 * corner radius, side and bottom padding, minimum height), so they all move in step. The card's
 * content switches at once while those values animate. Tapping works only in Mini: it asks the
 * caller through onSizeChange to go Full and logs an analytics event, while state and the other
 * callbacks pass straight through to the mini or full content.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.radio.stream.StreamManager

@Composable
fun MediaCenter(
  size: MediaCenterSize,
  state: StreamManager.PlayerState?,
  onPlayPauseClick: () -> Unit,
  onOnDemandClick: (String) -> Unit,
  onSizeChange: (MediaCenterSize) -> Unit,
  modifier: Modifier = Modifier,
) {
  // Every animated value below reads this one transition, so a change of size starts them all
  // together and they finish together.
  val transition = updateTransition(targetState = size, label = "sizeTransition")
  val backgroundColor by transition.animateColor(
    label = "backgroundColor",
  ) { target ->
    when (target) {
      MediaCenterSize.Closed,
      MediaCenterSize.Mini -> Color(0xC0000000)
      MediaCenterSize.Full -> MaterialTheme.colorScheme.primaryContainer
    }
  }
  // Mini and Closed map to 0, so the full-screen content fades in from transparent as the card
  // grows; it reaches MediaCenterFull as contentAlpha.
  val fullAlpha by transition.animateFloat(
    transitionSpec = { tween() },
    label = "fullAlpha",
  ) { target ->
    when (target) {
      MediaCenterSize.Closed,
      MediaCenterSize.Mini -> 0f
      MediaCenterSize.Full -> 1f
    }
  }
  // The radius drops to 0 in Full so the card meets the screen edges squarely.
  val cornerSize by transition.animateDp(
    label = "cornerSize",
  ) { target ->
    when (target) {
      MediaCenterSize.Closed,
      MediaCenterSize.Mini -> 12.dp
      MediaCenterSize.Full -> 0.dp
    }
  }
  val horizontalPadding by transition.animateDp(
    transitionSpec = { tween() },
    label = "horizontalPadding",
  ) { target ->
    when (target) {
      MediaCenterSize.Closed,
      MediaCenterSize.Mini -> 25.dp
      MediaCenterSize.Full -> 0.dp
    }
  }
  val bottomPadding by transition.animateDp(
    transitionSpec = { tween() },
    label = "bottomPadding",
  ) { target ->
    when (target) {
      MediaCenterSize.Closed,
      MediaCenterSize.Mini -> 15.dp
      MediaCenterSize.Full -> 0.dp
    }
  }
  val minHeight by transition.animateDp(
    label = "minHeight",
  ) { target ->
    when (target) {
      MediaCenterSize.Closed,
      MediaCenterSize.Mini -> MediaCenterDefaults.miniMinHeight
      // Adds the top and bottom system bar insets to the configuration's screen height, so the
      // card reaches under both bars. For example, an 800dp screen with 24dp and 48dp bars gives
      // 872dp.
      MediaCenterSize.Full -> {
        val systemBarsInsets = WindowInsets.systemBars.asPaddingValues()
        val screenHeight = LocalConfiguration.current.screenHeightDp.dp
        val height = screenHeight + systemBarsInsets.calculateTopPadding()
        height + systemBarsInsets.calculateBottomPadding()
      }
    }
  }
  // Only the floating Mini or Closed card is lifted above the navigation bar; Full skips this
  // inset so it can extend beneath the bar.
  val modifierWithInsets = when (size) {
    MediaCenterSize.Closed, MediaCenterSize.Mini -> modifier.navigationBarsPadding()
    MediaCenterSize.Full -> modifier
  }
  Card(
    modifier = modifierWithInsets
      .padding(
        start = horizontalPadding.coerceAtLeast(0.dp),
        end = horizontalPadding.coerceAtLeast(0.dp),
        bottom = bottomPadding.coerceAtLeast(0.dp),
      )
      .fillMaxWidth()
      .defaultMinSize(minHeight = minHeight)
      .clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() },
        enabled = size == MediaCenterSize.Mini,
        onClick = {
          onSizeChange(MediaCenterSize.Full)
          Analytics.log("detail_opened")
        },
      )
      .drawBehind {
        // Soft shadow around the mini player card
        if (size == MediaCenterSize.Mini) {
          // A transparent framework paint with a shadow layer draws only a 6dp grey blur around
          // the outline. The outline uses a fixed 12dp radius matching the Mini corners, and the
          // card itself then draws over its centre.
          drawIntoCanvas {
            val paint = Paint()
            paint.asFrameworkPaint().apply {
              color = Color.Transparent.toArgb()
              setShadowLayer(
                6.dp.toPx(),
                0f,
                0f,
                Color(0x80AAAAAA).toArgb(),
              )
            }
            it.drawOutline(
              outline = RoundedCornerShape(12.dp).createOutline(this.size, layoutDirection, this),
              paint = paint,
            )
          }
        }
      },
    shape = RoundedCornerShape(
      size = cornerSize.coerceAtLeast(0.dp),
    ),
    colors = CardDefaults.cardColors().copy(
      containerColor = backgroundColor,
    ),
  ) {
    // Closed renders an empty card, so its height comes only from the minimum height and padding
    // above.
    when (size) {
      MediaCenterSize.Closed -> {}
      MediaCenterSize.Mini -> MediaCenterMini(
        state = state,
        backgroundColor = backgroundColor,
        onPlayPauseClick = onPlayPauseClick,
        onSizeChange = onSizeChange,
      )
      MediaCenterSize.Full -> MediaCenterFull(
        playerState = state,
        backgroundColor = backgroundColor,
        contentAlpha = fullAlpha,
        onPlayPauseClick = onPlayPauseClick,
        onOnDemandClick = onOnDemandClick,
        onSizeChange = onSizeChange,
      )
    }
  }
}
