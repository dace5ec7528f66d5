/*
 * Composable that loads an image with Coil into a box sized by its parent's constraints. A String
 * model is turned into a URI and handed the box's maximum width in pixels. Any other model passes
 * through unchanged. The result feeds a crossfading AsyncImage that fills the box.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.solsara.oneworldradio.util.resizeToBucket
import com.solsara.oneworldradio.util.toSafeUri
import kotlin.math.roundToInt

/**
 * Displays an image. When the [model] is a String, it is parsed as a url and passed through
 * [resizeToBucket] with the available width, so an image of a matching size is loaded.
 */
@Composable
fun BucketImage(
        model: Any?,
        contentDescription: String?,
        modifier: Modifier = Modifier,
        alignment: Alignment = Alignment.Center,
        contentScale: ContentScale = ContentScale.Fit,
        colorFilter: ColorFilter? = null
) =
        BoxWithConstraints(modifier) {
            val density = LocalDensity.current
            // Keyed on model only: a new model rebuilds the derived state, while the same model
            // keeps its computed data across recompositions.
            val data by remember(model) {
                derivedStateOf {
                    if (model is String) {
                        // maxWidth is in dp, so it is converted to whole pixels first; at density
                        // 2.0 a 180dp box gives 360. A string that toSafeUri cannot turn into a
                        // URI yields null.
                        model.toSafeUri()
                                ?.resizeToBucket(
                                        with(density) { maxWidth.toPx().roundToInt() }
                                )
                    } else {
                        model
                    }
                }
            }

            // With null data nothing is drawn, though the box still takes the space its modifier
            // gives it.
            if (data != null) {
                AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                                .data(data)
                                .crossfade(true)
                                .build(),
                        contentDescription = contentDescription,
                        modifier = Modifier.fillMaxSize(),
                        alignment = alignment,
                        contentScale = contentScale,
                        colorFilter = colorFilter
                )
            }
        }
