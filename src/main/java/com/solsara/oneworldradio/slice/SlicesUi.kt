/*
 * Renders the scrollable home feed from a RadioState: a themed frame around each slice, a lazily
 * built list of slices under a navigation header, and pull-to-refresh. SlicesUi composes the
 * header as the first list item, followed by one SliceItem per entry in state.page.slices.
 * TopNavigation turns the selected PageId into highlighted indices for two segmented rows, with
 * ListenLive and ListenOnDemand sharing one "listen" tab. Every user action leaves through a
 * callback. The only state held here is the remembered pull-to-refresh and scroll state.
 */
package com.solsara.oneworldradio.slice

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.RadioState
import com.solsara.oneworldradio.account.AccountState
import com.solsara.oneworldradio.ui.SegmentedButtonRow
import com.solsara.oneworldradio.ui.SegmentedTextButton

import java.util.Locale

/**
 * Frames caller content with the slice theme's background, a vignette, an optional title and
 * description, and an optional link button. The modifier parameter goes to the inner Column, not
 * the outer Box, so padding passed in narrows only the text and content while the background still
 * spans the full width. The Box takes its height from the Column, because the Image and Canvas use
 * matchParentSize and do not take part in measuring.
 */
@Composable
fun SliceUi(
    slice: Slice,
    onLinkClick: (Link) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The image is scaled to the box width and pinned to the top. A picture taller than the
        // box is cropped at the bottom; a shorter one leaves the lower part of the box uncovered.
        Image(
            painterResource(slice.params.theme.backgroundRes),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth
        )
        // Darkens the top and bottom edges of the background image
        Canvas(modifier = Modifier.matchParentSize()) {
            // The band height is the width scaled by 330/390 and capped at the box height. A box
            // 390 px wide and 1000 px tall gets 330 px bands; one only 200 px tall gets 200 px
            // bands, and the two then overlap completely. In the top band the gradient centre sits
            // on the band's lower edge, with a radius equal to the band height. Points closer to
            // the centre than 60% of that radius stay clear, and the top edge and corners reach
            // full black.
            val gradientPaddingPx = (size.width * 330f / 390f).coerceAtMost(size.height)
            drawRect(
                Brush.radialGradient(
                    0.6f to Color.Transparent,
                    1f to Color.Black,
                    center = Offset(
                        x = size.width / 2,
                        y = gradientPaddingPx
                    ),
                    radius = gradientPaddingPx
                ),
                topLeft = Offset(0f, 0f),
                size = Size(size.width, gradientPaddingPx)
            )
            // This mirrors the top band: the centre sits on the band's upper edge, so the
            // darkening grows toward the bottom edge of the box.
            drawRect(
                Brush.radialGradient(
                    0.6f to Color.Transparent,
                    1f to Color.Black,
                    center = Offset(
                        x = size.width / 2,
                        y = size.height - gradientPaddingPx
                    ),
                    radius = gradientPaddingPx
                ),
                topLeft = Offset(0f, size.height - gradientPaddingPx),
                size = Size(size.width, gradientPaddingPx)
            )
        }
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (slice.params.title != null) {
                // Upper-casing with Locale.ROOT keeps the result the same on every device
                // language; for example, the Turkish dotted/dotless i rules do not apply.
                Text(
                    text = slice.params.title.orEmpty().uppercase(Locale.ROOT),
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics(mergeDescendants = false) { heading() }
                        .padding(horizontal = GridDefaults.padding),
                    color = LocalTextStyle.current.color,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.2.sp,
                    textAlign = slice.params.titleAlignment.toTextAlign(),
                    lineHeight = 1.2.em,
                )
            }
            if (slice.params.description != null) {
                Text(
                    text = slice.params.description.orEmpty(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = GridDefaults.padding)
                        .padding(top = 10.dp),
                    color = LocalTextStyle.current.color,
                    fontSize = 15.sp,
                    textAlign = slice.params.descriptionAlignment.toTextAlign(),
                    lineHeight = 1.2.em,
                )
            }
            // The 35 dp gap appears only when at least one heading text was drawn, so a slice with
            // neither a title nor a description starts its content straight after the 30 dp top
            // padding.
            if (slice.params.title != null || slice.params.description != null) {
                Spacer(modifier = Modifier.size(35.dp))
            }
            content()
            // The button appears only when the slice has a link. A tap forwards the inner link
            // object, not the wrapper that also carries the label.
            slice.params.link?.let {
                OutlinedButton(
                    onClick = { onLinkClick(it.link) },
                    modifier = Modifier.padding(top = 20.dp),
                    border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(Color.White)),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = it.text.uppercase(Locale.ROOT),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.2.sp,
                        )
                        // Only WebLink targets get the external-link icon; any other link type
                        // shows the label alone.
                        if (it.link is WebLink) {
                            Icon(
                                painterResource(R.drawable.web_link),
                                contentDescription = null,
                                tint = LocalTextStyle.current.color
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Hosts the full page list. Scroll position and the refresh indicator are remembered here, so they
 * survive recomposition while state changes.
 */
@Composable
fun SlicesUi(
    state: RadioState,
    onRefresh: suspend () -> Unit,
    onLiveStreamClick: OnLiveStreamClick,
    onDebugClick: () -> Unit,
    onAccountClick: () -> Unit,
    onPageClick: (PageId) -> Unit,
    onOnDemandClick: OnDemandClick,
    onLinkClick: OnLinkClick,
    onVideoClick: OnVideoClick,
    onPlaylistClick: OnPlaylistClick,
    onLiveCenterClick: (String) -> Unit,
    onUrlClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: Dp = 0.dp,
) {
    val pullRefreshState = rememberPullToRefreshState()

    // A pull past the threshold puts the state into refreshing, which brings this effect into
    // composition. It runs onRefresh to completion and then ends the refresh. The effect exists
    // only while refreshing, so each pull starts a fresh one. It is cancelled if refreshing ends
    // by some other path.
    if (pullRefreshState.isRefreshing) {
        LaunchedEffect(Unit) {
            onRefresh()
            pullRefreshState.endRefresh()
        }
    }

    // The nested scroll connection sits on the parent Box so that the pull state receives
    // overscroll from the LazyColumn inside it.
    Box(
        modifier = modifier
            .nestedScroll(pullRefreshState.nestedScrollConnection)
    ) {
        val listState = rememberLazyListState()
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The header is an ordinary list item, so it scrolls away together with the slices.
            item {
                SlicesUiHeader(state, onDebugClick, onAccountClick, onPageClick)
            }

            val slices = state.page.slices
            // LazyColumn requires unique keys. Keying by sliceId lets per-item state and scroll
            // position follow a slice when the page's slice list is reordered or replaced.
            items(
                count = slices.size,
                key = { index -> slices[index].params.sliceId }
            ) { index ->
                SliceItem(
                    slice = slices[index],
                    state = state,
                    contentPadding = contentPadding,
                    onLinkClick = onLinkClick,
                    onLiveStreamClick = onLiveStreamClick,
                    onVideoClick = onVideoClick,
                    onUrlClick = onUrlClick,
                    onLiveCenterClick = onLiveCenterClick,
                    onOnDemandClick = onOnDemandClick,
                    onPlaylistClick = onPlaylistClick,
                )
            }
        }

        // Declared after the list, so it draws on top of it, centred at the top of the Box.
        PullToRefreshContainer(
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = Color.White,
        )
    }
}

/**
 * Builds the header: a logo with account and events buttons, a three-way page toggle, and a listen
 * sub-toggle that appears only on the listen pages.
 */
@Composable
fun TopNavigation(
    selectedPageId: PageId,
    onDebugClick: () -> Unit,
    accountState: AccountState?,
    onAccountClick: () -> Unit,
    onPageClick: (PageId) -> Unit,
    modifier: Modifier = Modifier,
) {
    val isListenSelected = selectedPageId == PageId.ListenLive || selectedPageId == PageId.ListenOnDemand
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This fixed 20 dp gap sits above the status-bar spacer.
        Spacer(modifier = Modifier.size(20.dp))
        // This adds the status bar height below the 20 dp gap, so the row below starts clear of the
        // system bars.
        Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.systemBars))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .height(35.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Because the pointerInput key is a constant, the gesture block is not restarted on
            // recomposition. It keeps calling the onDebugClick it captured when it first ran.
            Image(
                painterResource(R.drawable.tml_logo_name),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.Center)
                    // Long-pressing the logo opens the debug screen
                    .pointerInput(null) {
                        detectTapGestures(onLongPress = { onDebugClick() })
                    }
            )
            IconButton(
                onClick = onAccountClick,
                modifier = Modifier.align(Alignment.CenterStart),
            ) {
                // The icon cross-fades between the outline and filled profile icons when the login
                // state changes. A null accountState counts as not logged in.
                Crossfade(
                    targetState = accountState == AccountState.LoggedIn,
                    label = "account_icon"
                ) {
                    if (it) {
                        Icon(
                            painterResource(R.drawable.ic_profile_selected),
                            contentDescription = null,
                            tint = Color.White
                        )
                    } else {
                        Icon(
                            painterResource(R.drawable.ic_profile),
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                }
            }
            // The events button always requests PageId.Events, even when that page is already
            // selected. The selected state is shown by the calendar icon alone.
            IconButton(
                onClick = {
                    onPageClick(PageId.Events)
                },
                modifier = Modifier.align(Alignment.CenterEnd),
            ) {
                Crossfade(
                    targetState = selectedPageId == PageId.Events,
                    label = "events_icon"
                ) {
                    if (it) {
                        Icon(
                            painterResource(R.drawable.ic_calendar_selected),
                            contentDescription = null,
                            tint = Color.White
                        )
                    } else {
                        Icon(
                            painterResource(R.drawable.ic_calendar),
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.size(20.dp))
        // News maps to 0, either listen page to 1, and Universe to 2. Any other page, for example
        // Events, maps to null, so no segment is highlighted in the row.
        val selectedIndex = when {
            selectedPageId == PageId.News -> 0
            isListenSelected -> 1
            selectedPageId == PageId.Universe -> 2
            else -> null
        }
        // buttonCount has to match the three buttons in the content.
        SegmentedButtonRow(
            selectedIndex = selectedIndex,
            buttonCount = 3,
            modifier = Modifier
                .fillMaxWidth(fraction = 0.8f)
                .height(34.dp)
        ) {
            SegmentedTextButton(
                stringResource(R.string.page_toggle_news),
                selectedPageId == PageId.News,
                { onPageClick(PageId.News) }
            )
            // The listen tab always opens ListenLive, even when ListenOnDemand is currently shown.
            SegmentedTextButton(
                stringResource(R.string.page_toggle_listen),
                isListenSelected,
                { onPageClick(PageId.ListenLive) },
            )
            SegmentedTextButton(
                stringResource(R.string.page_toggle_universe),
                selectedPageId == PageId.Universe,
                { onPageClick(PageId.Universe) }
            )
        }
        // The sub-row animates in and out with the listen pages. While it animates out, the
        // content is still composed with the new page id, so selectedListenIndex falls to the null
        // branch and no segment stays highlighted during the exit.
        AnimatedVisibility(isListenSelected) {
            val selectedListenIndex = when (selectedPageId) {
                PageId.ListenLive -> 0
                PageId.ListenOnDemand -> 1
                else -> null
            }
            SegmentedButtonRow(
                selectedIndex = selectedListenIndex,
                buttonCount = 2,
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.6f)
                    .padding(top = 10.dp)
                    .height(34.dp),
                content = listenButtons(
                    selectedPageId = selectedPageId,
                    onPageClick = onPageClick,
                )
            )
        }
        // The bottom gap keeps 10 dp below whichever row is last, including while the listen
        // sub-row is hidden.
        Spacer(modifier = Modifier.size(10.dp))
    }
}
