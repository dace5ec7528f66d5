/*
 * Draws a 32 dp seek-forward icon button, tinted with the color given at construction. A tap calls
 * the view model's seekForward. The class keeps the view model and color, and composable code
 * calls it like a function through its invoke operator, passing the caller's animated visibility
 * scope.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.R

/**
 * Both constructor values are read on every invoke. The color tints only the icon, not the button.
 */
internal class MediaCenterFullSeekForwardButton(
    private val viewModel: MediaCenterFullViewModel,
    private val seekColor: Color
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope
    ) {
        // The click only calls seekForward, so the view model decides how far to seek.
        IconButton(
            onClick = { viewModel.seekForward() },
            content = {
                Icon(
                    painter = painterResource(R.drawable.seek_forward),
                    contentDescription = stringResource(R.string.button_seek_forward),
                    modifier = Modifier.size(32.dp),
                    tint = seekColor,
                )
            }
        )
    }
}
