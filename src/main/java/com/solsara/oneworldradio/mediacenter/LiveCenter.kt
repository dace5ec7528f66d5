/*
 * Builds a full-screen live centre: a main area for the selected live item, a bottom sheet with
 * Info or Schedule details, and a bottom navigation bar drawn over both. LiveCenter reads state
 * from the Mavericks view model and reorders the items once. It picks the first selection from the
 * deeplink id and reports that selection to the model once. It also keeps the sheet, the
 * navigation bar and the back button in step. LiveCenterAudioUi and LiveCenterVideoUi each render
 * one item's content: audio shows artwork, now-playing text and a play/pause control tied to the
 * player state, while video shows a thumbnail with a play overlay that calls back on tap.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.slice.Image
import com.solsara.oneworldradio.ui.BucketImage
import com.solsara.oneworldradio.ui.LivePill
import com.solsara.oneworldradio.ui.PlayStatIcon
import kotlinx.coroutines.launch

@Composable
fun LiveCenter(
    deeplinkId: String?,
    onCloseClick: () -> Unit,
    onVideoClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    model: LiveCenterViewModel = mavericksViewModel()
) {
    val state by model.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    // Nothing is composed until the view model holds a liveCenter; the early return also skips the
    // effects and handlers declared below.
    val liveCenter = state.liveCenter ?: return

    // with exactly three items, the first item is moved to the middle
    val items = remember {
        mutableStateOf(
            if (liveCenter.items.size == 3) {
                // The list is copied before reordering, so the state's own list is left untouched;
                // for example, [A, B, C] becomes [B, C] after removeAt(0) and then [B, A, C] after
                // add(1, A).
                liveCenter.items.toMutableList().also { it.add(1, it.removeAt(0)) }
            } else {
                liveCenter.items
            }
        )
    }

    val selectedIndex = remember {
        // The index refers to the reordered list; indexOfFirst gives -1 for a null or unmatched
        // deeplinkId, and coerceAtLeast(0) turns that into the first item.
        mutableIntStateOf(items.value.indexOfFirst { it.deeplinkId == deeplinkId }.coerceAtLeast(0))
    }

    // The sub-index starts at 0 and is passed down with selectedIndex for the content to read and
    // change.
    val selectedSubIndex = remember { mutableIntStateOf(0) }

    // With a Unit key this runs once, when the effect first enters composition, and tells the
    // model the initial selection.
    LaunchedEffect(Unit) {
        model.selectItem(items.value[selectedIndex.intValue])
    }

    val currentNavItem = remember {
        mutableStateOf<LiveCenterNavItem>(LiveCenterNavItem.Info)
    }

    // The bar height and the system-bar inset together pad both the sheet and the main content, so
    // nothing ends up under the overlaid navigation bar.
    val bottomNavHeight = 72.dp
    val navBarBottomPadding = WindowInsets.systemBars.asPaddingValues().calculateBottomPadding()

    // The sheet starts hidden, and skipHiddenState = false keeps Hidden reachable; with
    // sheetPeekHeight 0 a collapsed sheet shows nothing either.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(
            initialValue = SheetValue.Hidden,
            skipHiddenState = false
        )
    )

    // Back hides an expanded sheet first and only closes the screen otherwise.
    BackHandler {
        // Only the settled currentValue is checked; hideSheet is launched in a coroutine because
        // the BackHandler callback cannot suspend.
        if (scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) {
            coroutineScope.launch {
                hideSheet(scaffoldState)
            }
        } else {
            onCloseClick()
        }
    }

    // brushStart also serves as the sheet container colour, so the container matches the top of
    // the gradient.
    val brushStart = Color(0xFF592CEB)
    val brushEnd = Color(0xFF6D063D)

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        BottomSheetScaffold(
            sheetContent = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    brushStart,
                                    brushEnd
                                )
                            )
                        )
                ) {
                    // Switching tabs animates between detail panes, and the bottom padding keeps
                    // the last content above the navigation bar and inset.
                    AnimatedContent(
                        targetState = currentNavItem.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = bottomNavHeight + navBarBottomPadding),
                        label = "details",
                    ) { navItem ->
                        LiveCenterNavDetails(navItem, state)
                    }
                }
            },
            modifier = Modifier
                .fillMaxSize(),
            scaffoldState = scaffoldState,
            sheetPeekHeight = 0.dp,
            sheetContainerColor = brushStart
        ) {
            // The main content gets the shared selection state, the items holder and the model, so
            // it can change the selection itself.
            LiveCenterSheetContent(bottomNavHeight, navBarBottomPadding, onCloseClick, state, selectedSubIndex, liveCenter, selectedIndex, items, model, onVideoClick)
        }

        // The bar is declared after the scaffold in the Box, so it draws on top of it, pinned to
        // the bottom.
        BottomNavigation(
            navItems = listOf(
                LiveCenterNavItem.Info,
                LiveCenterNavItem.Schedule,
            ),
            item = if (scaffoldState.bottomSheetState.targetValue == SheetValue.Expanded) {
                currentNavItem.value
            } else {
                null
            },
            onItemClick = {
                coroutineScope.launch { navigateBottomItem(scaffoldState, it, currentNavItem) }
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color(0x20D9D9D9),
                    shape = RoundedCornerShape(topStart = 25.dp, topEnd = 25.dp)
                )
                .padding(bottom = navBarBottomPadding)
                .height(bottomNavHeight)
                .align(Alignment.BottomCenter)
        )
    }
}

@Composable
fun LiveCenterAudioUi(stream: LiveStream?, playingData: PlayingNowData?, state: StreamManager.PlayerState?, onPlayPauseClick: () -> Unit, modifier: Modifier = Modifier) {
    // If the stream, playing data or player state is null, nothing is drawn.
    stream ?: return
    playingData ?: return
    state ?: return
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weights 0.5, 1, 1 and 1 split the free vertical space, so the top gap gets 0.5 /
        // 3.5, which is one seventh.
        Spacer(modifier = Modifier.weight(0.5F))
        // A null show name becomes an empty string, which still takes up one line of height.
        Text(
            text = playingData.showFromMetadata ?: "",
            modifier = Modifier
                .padding(bottom = GridDefaults.gridDouble),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = LocalTextStyle.current.copy(
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        )

        // The artwork is a square 45% of the column width with rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.45f)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(25.dp))
        ) {
            // Passing null to error means no fallback drawable is set when loading fails.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(playingData.image)
                    .crossfade(true)
                    .error(null)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .drawWithCache {
                        // The content is drawn first and the rectangle second, so the gradient
                        // darkens the image from 20% black at the top to transparent at the
                        // bottom.
                        onDrawWithContent {
                            drawContent()
                            drawRect(
                                brush = Brush.verticalGradient(
                                    listOf(
                                        Color.Black.copy(alpha = 0.2f), Color.Transparent
                                    )
                                )
                            )
                        }
                    },
            )
            LivePill(
                modifier = Modifier
                    .padding(
                        start = 13.dp,
                        top = 14.dp
                    ),
            )
        }

        Spacer(modifier = Modifier.weight(1F))
        PlayingNow(playingData.title, playingData.subtitle, Modifier.fillMaxWidth())
        Spacer(modifier = Modifier.weight(1F))

        // The real play state shows only when the player's current stream equals this stream;
        // while a different stream plays, the icon stays Idle.
        val playState = if (stream == state.stream) state.playState else StreamManager.PlayState.Idle
        PlayStatIcon(
            playState = playState,
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(CornerSize(50)))
                .clickable(
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    indication = ripple(
                        color = Color.Black
                    ),
                    onClick = onPlayPauseClick
                ),
            iconColor = Color.White,
            backgroundColor = Color.Black
        )

        Spacer(modifier = Modifier.weight(1F))
    }

}

@Composable
fun LiveCenterVideoUi(bgImage: Image?, playingData: PlayingNowData?, onPlayClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clickable { onPlayClick() },
            contentAlignment = Alignment.Center
        ) {
            // Without an image, the play icon sits alone in the empty frame.
            if (bgImage != null) {
                BucketImage(
                    bgImage.url,
                    bgImage.altText,
                    Modifier.fillMaxSize(),
                    Alignment.Center,
                    ContentScale.Crop
                )
            }

            Image(
                painter = painterResource(id = R.drawable.youtube_play),
                contentDescription = null,
                modifier = Modifier.size(64.dp)
            )
        }

        Spacer(modifier = Modifier.weight(1F))

        // Null playing data passes null title and subtitle on to PlayingNow.
        PlayingNow(playingData?.title, playingData?.subtitle, Modifier.fillMaxWidth())

        Spacer(modifier = Modifier.weight(1F))
    }
}
