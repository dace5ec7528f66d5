/*
 * Renders the full-size media center screen for whatever the caller reports as playing, and draws
 * nothing when the player state is null. The player's current stream is pushed into a Mavericks
 * view model, whose collected state supplies the selected stream and metadata for the artwork,
 * titles, live selector and the hidden bottom sheet. Two stream values are in play:
 * playerState.stream is what is actually playing, while state.stream comes from the view model,
 * and the play button and the layout branches compare or choose between them. A bottom navigation
 * bar drawn over the scaffold opens the sheet on a chosen tab, and back or the close button either
 * hides the sheet or shrinks the center to its mini size.
 */
package com.solsara.oneworldradio.mediacenter

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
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
import com.solsara.oneworldradio.Flavor
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.radio.stream.AnthemsStream
import com.solsara.oneworldradio.radio.stream.DaybreakSessionsStream
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.OnDemandStream
import com.solsara.oneworldradio.radio.stream.OneWorldRadioStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.ui.CastButton
import com.solsara.oneworldradio.ui.Pill
import com.solsara.oneworldradio.ui.PlayStatIcon
import com.solsara.oneworldradio.ui.PositionSlider
import org.koin.compose.koinInject
import kotlinx.coroutines.launch

/**
 * Composable with injected defaults: the three stream objects come from Koin and the view model
 * from Mavericks, so callers normally pass only player state, colors, alpha and callbacks.
 * contentAlpha fades everything inside, including the background color, and onSizeChange is only
 * ever called with MediaCenterSize.Mini here.
 */
@Suppress ("LongMethod")
@OptIn (ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun MediaCenterFull (
    playerState: StreamManager.PlayerState?,
    backgroundColor: Color,
    contentAlpha: Float,
    onPlayPauseClick: () -> Unit,
    onOnDemandClick: (String) -> Unit,
    onSizeChange: (MediaCenterSize) -> Unit,
    modifier: Modifier = Modifier,
    oneWorldRadioStream: OneWorldRadioStream = koinInject (),
    anthemsStream: AnthemsStream = koinInject (),
    daybreakSessionsStream: DaybreakSessionsStream = koinInject (),
    viewModel: MediaCenterFullViewModel = mavericksViewModel (),
) {
    // Returning before collectAsState and the remembered values means none of this state exists
    // while the player state is null, and it is created afresh when a non-null state arrives.
    if (playerState == null) return
    // Delegated state, so any change in the view model's state recomposes this screen.
    val state by viewModel.collectAsState ()
    // Needed because the sheet's hide and expand are suspend functions and cannot be called
    // directly from click or back callbacks.
    val coroutineScope = rememberCoroutineScope ()

    // Keyed on the stream only, so it runs on first composition and whenever the playing stream
    // changes, but not on position or play-state updates.
    LaunchedEffect (playerState.stream) {
        viewModel.selectStream (playerState.stream)
    }

    Box (
        modifier = modifier
            .fillMaxSize ()
            .background (backgroundColor)
            .alpha (contentAlpha)
    ) {

        // Shared height for the nav bar: the content column's bottom padding and the sheet both
        // use it, so changing it here keeps them aligned.
        val navHeight = 72.dp
        // Bottom system-bar inset; with a 48.dp inset the content column is padded by 72 + 48 =
        // 120.dp and the nav bar occupies the same total.
        val navPadding = WindowInsets.systemBars.asPaddingValues().calculateBottomPadding ()
        // Remembered selected tab, starting at Info; it is only reassigned by the nav click
        // handler, so it keeps its last value while the sheet is hidden.
        val currentNavItem = remember { mutableStateOf<MediaCenterNavItem?> (MediaCenterNavItem.Info) }
        // The sheet starts Hidden and, with skipHiddenState false and a zero peek height, can
        // return to Hidden, leaving it fully off screen until a nav item is tapped.
        val scaffoldState = rememberBottomSheetScaffoldState (
            bottomSheetState = rememberStandardBottomSheetState (
                initialValue = SheetValue.Hidden,
                skipHiddenState = false,
            )
        )

        // Always enabled, so back never falls through to the host from here. It checks
        // currentValue, so a back press while the sheet is still animating open shrinks the whole
        // center instead of hiding the sheet.
        BackHandler {
            if (scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) {
                coroutineScope.launch { scaffoldState.bottomSheetState.hide () }
            } else {
                onSizeChange (MediaCenterSize.Mini)
            }
        }

        // The top color doubles as the sheet container color below, so the container matches the
        // top of the sheet's two-color background.
        val sheetTopColor = Color (0xFF5C5869)
        val sheetBottomColor = Color (0xFF2C284B)

        // The sheet receives the collected view model state and the current tab, so it re-renders
        // whenever either changes.
        BottomSheetScaffold (
            sheetContent = {
                MediaCenterSheet (
                    topColor = sheetTopColor,
                    bottomColor = sheetBottomColor,
                    navHeight = navHeight,
                    navBottomPadding = navPadding,
                    navItem = currentNavItem.value,
                    uiState = state,
                    onOnDemandClick = onOnDemandClick,
                )
            },
            modifier = Modifier.fillMaxSize (),
            scaffoldState = scaffoldState,
            sheetPeekHeight = 0.dp,
            sheetContainerColor = sheetTopColor,
        ) {

            Box (
                modifier = Modifier.fillMaxSize ()
            ) {
                Image (
                    modifier = Modifier.fillMaxSize (),
                    painter = painterResource (R.drawable.background_media_center),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.Center,
                )

                // The column keeps clear of the status bar and of the overlaid nav bar. Its
                // weighted children are 20, 20, 5, 5, 40, 2 and 10, a total of 102, so for example
                // each 20 spacer takes about 19.6 percent of the height left after fixed-size
                // children.
                Column (
                    modifier = Modifier
                        .statusBarsPadding ()
                        .fillMaxSize ()
                        .padding (
                            bottom = navHeight + navPadding
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row (
                        modifier = Modifier.fillMaxWidth ().padding (horizontal = 20.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Unlike the back handler, this close path also logs an analytics event.
                        IconButton (onClick = {
                            onSizeChange (MediaCenterSize.Mini)
                            Analytics.log ("detail_closed")
                        }) {
                            Icon (
                                tint = Color.White,
                                painter = painterResource (R.drawable.ic_down_arrow),
                                contentDescription = "Close Media Center"
                            )
                        }
                        CastButton (Modifier)
                    }

                    Spacer (modifier = Modifier.weight (20f))

                    // The crossfade is keyed on whether the actually playing stream is live, while
                    // the selector is given the view model's stream as its selection; stream
                    // clicks go to the view model's play.
                    Crossfade (
                        modifier = Modifier
                            .height (48.dp)
                            .padding (horizontal = 20.dp),
                        targetState = playerState.stream is LiveStream,
                        label = "cross_fade_back_to_live"
                    ) { isLive ->
                        LiveStreamSelector (
                            isLive = isLive,
                            daybreakSessionsStream = daybreakSessionsStream,
                            oneWorldRadioStream = oneWorldRadioStream,
                            anthemsStream = anthemsStream,
                            selectedStream = state.stream,
                            onStreamClick = { stream -> viewModel.play (stream) },
                            viewModel = viewModel,
                        )
                    }

                    Spacer (modifier = Modifier.weight (20f))

                    // Bottom-aligned so that a one-line title sits on the lower of the two
                    // reserved lines and the layout height does not jump between one- and two-line
                    // titles.
                    Box (
                        modifier = Modifier
                            .fillMaxWidth ()
                            .padding (horizontal = 20.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        val showStyle = LocalTextStyle.current.copy (
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                        // Reserves the height of two lines for the show title
                        Text (
                            text = "\n",
                            style = showStyle,
                        )
                        // Shows an empty string when metadata is null, and truncates with an
                        // ellipsis past two lines.
                        Text (
                            text = state.metadata?.maxiPlayerShow ?: "",
                            style = showStyle,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                        )
                    }

                    Spacer (modifier = Modifier.weight (5f))

                    // Square artwork slot at 45 percent of the column width, for example 162.dp on
                    // a 360.dp-wide screen, with 25.dp rounded corners.
                    Box (
                        modifier = Modifier
                            .fillMaxWidth (0.45f)
                            .aspectRatio (1f)
                            .clip (RoundedCornerShape (25.dp)),
                    ) {
                        // With no metadata the slot stays an empty clipped box, and neither
                        // artwork nor pill is drawn.
                        state.metadata?.let { metadata ->
                            AsyncImage (
                                modifier = Modifier
                                    .fillMaxSize ()
                                    .drawWithCache {
                                        // Draws the loaded image first, then a full-size gradient
                                        // from 20 percent black at the top to transparent at the
                                        // bottom, darkening the corner where the pill is placed.
                                        onDrawWithContent {
                                            drawContent ()
                                            drawRect (
                                                Brush.verticalGradient (
                                                    colors = listOf (
                                                        Color.Black.copy (alpha = 0.2f),
                                                        Color.Transparent
                                                    )
                                                )
                                            )
                                        }
                                    },
                                model = ImageRequest.Builder (LocalContext.current)
                                    .data (metadata.image)
                                    .crossfade (enable = true)
                                    .error (null)
                                    .build (),
                                contentDescription = null,
                            )
                            // The pill depends on the view model's stream, not the playing stream,
                            // and is offset 13.dp and 14.dp from the artwork's top-left corner.
                            if (state.stream is LiveStream) {
                                Pill (
                                    text = metadata.pillText,
                                    modifier = Modifier.padding (start = 13.dp, top = 14.dp),
                                    icon = metadata.pillIconRes,
                                    color = metadata.pillIconColor,
                                )
                            }
                        }
                    }

                    Spacer (modifier = Modifier.weight (5f))

                    Column (
                        modifier = Modifier.weight (40f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // This branch follows state.stream, whereas the seek buttons below follow
                        // playerState.stream, so the two can differ when the selected and playing
                        // streams are not the same.
                        if (state.stream is LiveStream) {
                            PlayingNow (
                                title = state.metadata?.maxiPlayerTitle,
                                subtitle = state.metadata?.maxiPlayerSubtitle,
                                modifier = Modifier.fillMaxWidth ()
                            )
                        } else {
                            // Falls back to an empty string so the marquee text always has content
                            // to lay out.
                            val subtitle = state.metadata?.maxiPlayerSubtitle ?: ""
                            Text (
                                modifier = Modifier
                                    .padding (horizontal = 20.dp)
                                    .alpha (0.6f)
                                    .basicMarquee (),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Thin,
                                text = subtitle,
                                textAlign = TextAlign.Center,
                                maxLines = 1
                            )

                            // Takes all the spare height in the 40-weight column, pushing the
                            // slider to its bottom edge.
                            Spacer (modifier = Modifier.weight (1f))

                            // Position and play state come from the player, and the final value is
                            // passed to the view model's seekTo only when dragging finishes.
                            PositionSlider (
                                streamPosition = playerState.position,
                                playState = playerState.playState,
                                onValueChangeFinished = { viewModel.seekTo (it) },
                                modifier = Modifier
                                    .fillMaxWidth ()
                                    .padding (horizontal = 20.dp)
                            )
                        }
                    }

                    Spacer (modifier = Modifier.weight (2f))

                    Row (
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy (25.dp)
                    ) {
                        val seekButtonColor = Color.White.copy (alpha = 0.4f)

                        // Seek controls appear only for non-live playing streams and animate in
                        // and out when the playing stream changes type.
                        AnimatedVisibility (visible = playerState.stream !is LiveStream) {
                            IconButton (onClick = { viewModel.seekBack () }) {
                                Icon (
                                    painter = painterResource (R.drawable.ic_seek_backward),
                                    contentDescription = null,
                                    tint = seekButtonColor,
                                )
                            }
                        }

                        // The button shows the real play state only when the view model's stream
                        // is the one playing; for example, with one stream playing and a different
                        // one selected in the view model, it shows Idle.
                        val isSameStream = state.stream == playerState.stream
                        val playState = when (isSameStream) {
                            true    -> playerState.playState
                            else    -> StreamManager.PlayState.Idle
                        }

                        // Disabled while the view model has no stream, so no click reaches the
                        // handler with a null selection.
                        PlayStatIcon (
                            playState = playState,
                            modifier = Modifier
                                .size (64.dp)
                                .clip (RoundedCornerShape (CornerSize (50)))
                                .clickable (
                                    interactionSource = remember { MutableInteractionSource () },
                                    indication = ripple (color = Color.Black),
                                    enabled = state.stream != null
                                ) {
                                    // Same stream toggles playback through the caller; a different
                                    // live stream is started through the view model; a different
                                    // non-live stream does nothing on click.
                                    when (state.stream == playerState.stream) {
                                        true    -> onPlayPauseClick ()
                                        false   -> when (val stream = state.stream) {
                                            is LiveStream -> viewModel.play (stream)
                                            else            -> {}
                                        }
                                    }
                                },
                            iconColor = Color.White,
                            backgroundColor = Color.Black,
                        )

                        // Mirrors the backward button and shares its visibility rule.
                        AnimatedVisibility (
                            visible = playerState.stream !is LiveStream
                        ) {
                            IconButton (onClick = { viewModel.seekForward () }) {
                                Icon (
                                    painter = painterResource (R.drawable.ic_seek_forward),
                                    contentDescription = null,
                                    tint = seekButtonColor,
                                )
                            }
                        }
                    }

                    Spacer (modifier = Modifier.weight (10f))
                }
            }
        }

        // Info is always present. Live adds Schedule, on-demand adds PreviousShows, and a null or
        // other stream leaves only Info. The list is rebuilt on each recomposition.
        // TrackLog joins Schedule only in flavors with FEATURE_TRACK_LOG.
        val navItems = mutableListOf<MediaCenterNavItem> ()
        navItems += MediaCenterNavItem.Info
        when (state.stream) {
            is LiveStream -> {
                navItems += MediaCenterNavItem.Schedule
                if (Flavor.FEATURE_TRACK_LOG) navItems += MediaCenterNavItem.TrackLog
            }
            is OnDemandStream -> navItems += MediaCenterNavItem.PreviousShows
            else -> {}
        }

        // The item is highlighted only while the sheet's target is Expanded, so the highlight
        // changes as soon as an open or close animation starts. In the modifier chain the
        // background is drawn before the bottom padding, so the translucent bar extends behind the
        // system navigation area, and the height applies inside that padding, giving a total of
        // navHeight plus the inset.
        BottomNavigation (
            navItems = navItems,
            item = when (scaffoldState.bottomSheetState.targetValue) {
                SheetValue.Expanded -> currentNavItem.value
                else                -> null
            },
            onItemClick = { item ->
                coroutineScope.launch {
                    // expand suspends until the sheet has opened, so the previous tab stays
                    // visible in the sheet during the animation, and the tab is switched
                    // afterwards; if the expansion is cancelled, the assignment does not run.
                    scaffoldState.bottomSheetState.expand ()
                    // The cast throws ClassCastException for any item that is not a
                    // MediaCenterNavItem.
                    currentNavItem.value = item as MediaCenterNavItem
                }
            },
            modifier = Modifier
                .fillMaxWidth ()
                .background (
                    Color (0x33333333),
                    RoundedCornerShape (topStart = 25.dp, topEnd = 25.dp)
                )
                .padding (bottom = navPadding)
                .height (navHeight)
                .align (Alignment.BottomCenter),
        )
    }
}
