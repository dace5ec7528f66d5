/*
 * Draws a radio slice as a column with one card per slice item, each resolved through the
 * StreamManager to its live stream. The item's station picks the layout: OneWorldRadio gets a
 * large card with a logo and a coloured pill, and every other station gets a small card. Each card
 * follows the stream's current show to pick its title and image. It shows the given player state
 * only when that state belongs to its own stream, and a tap passes the stream to onClick.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.item.MediaItemLargeUi
import com.solsara.oneworldradio.slice.item.MediaItemSmallUi
import com.solsara.oneworldradio.ui.Pill
import org.koin.compose.koinInject

/**
 * The manager defaults to the Koin-injected instance, and a caller can pass its own to override
 * it.
 */
@Composable
fun RadioSliceUi(
    slice: RadioSlice,
    state: StreamManager.PlayerState?,
    onClick: (LiveStream) -> Unit,
    modifier: Modifier = Modifier,
    manager: StreamManager = koinInject(),
) {
    // Cards sit 10 dp apart, and an empty items list draws an empty column.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        slice.items.forEach { item ->

            val targetStream = manager.getLiveStream(item.station)

            // Only OneWorldRadio matches the first branch, so any other station falls through to
            // the small layout.
            when (item.station) {
                Station.OneWorldRadio -> {
                    // Starting the collection at null means the first frame has no show. The title
                    // then falls back to the item title and then to the stream label, so with no
                    // show and a null item title the label string is shown.
                    val show = targetStream.currentShowFlow.collectAsState(null).value

                    MediaItemLargeUi(
                        title = show?.show?.title ?: item.title ?: stringResource(targetStream.labelRes),
                        imageUrl = show?.show?.imageUrl ?: item.image?.url,
                        contentDescription = item.image?.altText,
                        playState = if (state?.stream == targetStream) state.playState else StreamManager.PlayState.Idle,
                        onClick = {
                            onClick(targetStream)
                        },
                        pill = {
                            Pill(
                                text = targetStream.defaultMetadata.pillText,
                                icon = targetStream.defaultMetadata.pillIconRes,
                                color = targetStream.defaultMetadata.pillIconColor,
                            )
                        },
                        logo = painterResource(R.drawable.owr_white),
                    )
                }

                else -> {
                    // This uses the same show, item and label fallback as the large card, but this
                    // pill gets no colour.
                    val show = targetStream.currentShowFlow.collectAsState(null).value

                    MediaItemSmallUi(
                        title = show?.show?.title ?: item.title ?: stringResource(targetStream.labelRes),
                        imageUrl = show?.show?.imageUrl ?: item.image?.url,
                        contentDescription = item.image?.altText,
                        playState = if (state?.stream == targetStream) state.playState else StreamManager.PlayState.Idle,
                        onClick = {
                            onClick(targetStream)
                        },
                        pill = {
                            Pill(
                                text = targetStream.defaultMetadata.pillText,
                                icon = targetStream.defaultMetadata.pillIconRes,
                            )
                        },
                    )
                }
            }
        }
    }
}
