/*
 * Draws a round button face whose glyph follows the stream's PlayState. A circular Box clips,
 * borders and fills the area, and a Crossfade inside it fades between a pause icon, a looping
 * Lottie animation and a play icon whenever the state changes. Border and icon colors default to
 * the current text style's color, so the control matches the surrounding text unless a caller
 * overrides them.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.RadioTheme
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState

/**
 * aspectRatio(1f) makes the box square, so CornerSize(50), which is fifty percent of the side,
 * turns it into a circle; clip comes before border and background so both are drawn inside the
 * same round outline.
 */
@Composable
fun PlayStatIcon(
    playState: PlayState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black.copy(alpha = 0.5f),
    borderColor: Color = LocalTextStyle.current.color,
    iconColor: Color = LocalTextStyle.current.color
) = Box(
    modifier
        .aspectRatio(1f)
        .clip(RoundedCornerShape(CornerSize(50)))
        .border(1.dp, borderColor, RoundedCornerShape(CornerSize(50)))
        .background(backgroundColor), contentAlignment = Alignment.Center
) {
    // Crossfade keys on playState, so when a new state arrives the old glyph fades out while the
    // new one fades in, instead of swapping at once.
    Crossfade(
        playState,
        modifier = Modifier.fillMaxSize(),
        label = "crossfade"
    ) { state ->
        when (state) {
            // Playing shows the pause glyph because that is the action the button offers in this
            // state; the 0.4 scale leaves a margin inside the circle.
            PlayState.Playing -> Icon(
                painterResource(id = R.drawable.pause),
                contentDescription = stringResource(R.string.button_pause),
                Modifier
                    .fillMaxSize()
                    .scale(0.4f),
                tint = iconColor
            )

            // The animation loops forever and is scaled up 1.3 times to fill the circle; the key
            // path "**" matches every layer, and SRC_ATOP repaints their pixels in iconColor while
            // keeping their shapes.
            PlayState.Loading -> LottieAnimation(
                rememberLottieComposition(
                    LottieCompositionSpec.RawRes(R.raw.loading)
                ).value,
                Modifier
                    .fillMaxSize()
                    .scale(1.3f),
                iterations = LottieConstants.IterateForever,
                dynamicProperties = rememberLottieDynamicProperties(
                    rememberLottieDynamicProperty(
                        property = LottieProperty.COLOR_FILTER,
                        value = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            // for sRGB colors the hash is the packed ARGB value
                            iconColor.hashCode(),
                            BlendModeCompat.SRC_ATOP
                        ),
                        keyPath = arrayOf("**")
                    )
                ),
                alignment = Alignment.Center,
                contentScale = ContentScale.FillHeight
            )

            // Idle shows the play glyph, scaled to 0.35, a little smaller than the pause glyph.
            PlayState.Idle -> Icon(
                painterResource(id = R.drawable.play),
                contentDescription = stringResource(R.string.button_play),
                Modifier
                    .fillMaxSize()
                    .scale(0.35f),
                tint = iconColor
            )
        }
    }
}

@Preview
@Composable
private fun PlayStatIconPreview() {
    RadioTheme {
        Column(
            modifier = Modifier.size(100.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // weight(1f) splits the column evenly: 100 dp minus two 10 dp gaps leaves 80 dp, about
            // 26.7 dp per row, and aspectRatio keeps each circle square.
            PlayStatIcon(playState = PlayState.Playing, modifier = Modifier.weight(1f))
            PlayStatIcon(playState = PlayState.Loading, modifier = Modifier.weight(1f))
            PlayStatIcon(playState = PlayState.Idle, modifier = Modifier.weight(1f))
        }
    }
}
