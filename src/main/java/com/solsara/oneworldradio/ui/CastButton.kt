/*
 * Wraps the platform MediaRouteButton in Compose so users can pick a cast route from the app's UI,
 * with the Cast framework wiring the button up when the view is created.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.framework.CastButtonFactory

@Composable
fun CastButton(
        modifier: Modifier = Modifier
) {
    AndroidView(
            factory = { context ->
                MediaRouteButton(context).also { castButton ->
                    CastButtonFactory.setUpMediaRouteButton(context, castButton)
                    // Assigned after the factory setup, so this selector, which limits the button
                    // to routes offering remote playback, is the one the button keeps.
                    castButton.routeSelector = MediaRouteSelector.Builder()
                            .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                            .build()
                }
            },
            modifier = modifier,
    )
}
