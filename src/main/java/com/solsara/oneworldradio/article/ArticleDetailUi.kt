/*
 * Renders an article either as a web page or natively from Mavericks view model state. The web
 * variant asks the injected repo for the article's detail URL and shows it in RadioWebView. The
 * native variant switches on the async article: it shows the error message on failure, a spinner
 * until a value arrives, and on success a scrolling column with a header (tag, share button,
 * title, subtitle, date, image) followed by one composable per slice. Clip and playlist slices
 * find their media in the state lists by id, read play state from the player state and send taps
 * back to the view model. Text blocks become AnnotatedStrings through applySpans, whose URL
 * annotations route taps to onUrlClick, and embed blocks are hosted in a configured web view.
 */
package com.solsara.oneworldradio.article

import android.content.Intent
import android.os.Message
import android.text.format.DateUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import androidx.core.app.ShareCompat
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.google.accompanist.web.AccompanistWebChromeClient
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView as AccompanistWebView
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.semiTransparentBackgroundColor
import com.solsara.oneworldradio.semiTransparentDarkerBackgroundColor
import com.solsara.oneworldradio.omny.model.Clip
import com.solsara.oneworldradio.omny.model.Playlist
import com.solsara.oneworldradio.prismic.model.SocialIcon
import com.solsara.oneworldradio.radio.stream.StreamManager.PlayState
import com.solsara.oneworldradio.slice.ArticleLink
import com.solsara.oneworldradio.slice.Link
import com.solsara.oneworldradio.slice.WebLink
import com.solsara.oneworldradio.ui.BucketImage
import com.solsara.oneworldradio.ui.PlayStatIcon
import com.solsara.oneworldradio.ui.RadioWebView
import com.solsara.oneworldradio.util.BlurTransformation
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.absoluteValue
import org.koin.compose.koinInject
import timber.log.Timber

/**
 * Web-based screen: the URL comes from the injected ArticleRepo for this uid and is shown in
 * RadioWebView at full size of the given modifier, with link taps passed to onUrlClick.
 */
@Composable
fun ArticleDetailWebViewUi(
    articleUid: String,
    modifier: Modifier = Modifier,
    onUrlClick: (String) -> Unit = {},
    repo: ArticleRepo = koinInject(),
) {
    val url = repo.getArticleDetailUrl(articleUid)
    RadioWebView(
        url,
        modifier.fillMaxSize(),
        onUrlClick
    )
}

/**
 * Native article screen. The view model is created with the uid as its argument and kept under
 * that uid, so another article gets its own; slices are drawn in the order the article lists them.
 */
@Composable
fun ArticleDetailUi(
    articleUid: String,
    onUrlClick: (String) -> Unit,
    onLinkClick: (Link) -> Unit,
    modifier: Modifier = Modifier,
    model: ArticleDetailViewModel = mavericksViewModel(keyFactory = { articleUid }, argsFactory = { articleUid }),
) {
    // Reading the state here makes the screen recompose on every view model state change; besides
    // the article it carries the clips, playlists and player state that media slices read.
    val state by model.collectAsState()
    // Captured during composition because the share click lambda runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // Only Fail and Success have branches, so every other async value, such as not yet started
        // or loading, falls through to the centered spinner. A failure whose exception has a null
        // message shows an empty text.
        when (val article = state.article) {
            is Fail -> Text(
                article.error.message ?: "",
                modifier
                    .padding(GridDefaults.gridDouble)
                    .align(Alignment.Center)
            )

            is Success -> Column(
                modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Invoking a Success returns its payload, so from here on article is the unwrapped
                // article rather than the async wrapper it shadows.
                val article = article()
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 0.dp, horizontal = GridDefaults.gridDouble),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The tag pill is drawn only when the article has a tag;
                    // RoundedCornerShape(50) means 50 percent corners, so the pill ends are fully
                    // round.
                    article.tag?.let { tag ->
                        Text(
                            tag.uppercase(),
                            Modifier
                                .background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(50))
                                .padding(horizontal = 9.dp, vertical = 4.dp),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.3.em
                        )
                    }
                    // The weighted spacer takes all remaining width, so the share button stays at
                    // the end of the row whether or not a tag is present.
                    Spacer(Modifier.weight(1f))
                    // Share builds a plain-text intent whose text is the detail URL the view model
                    // gives for this uid, then wraps it in a system chooser with no title.
                    IconButton({
                        val intent = ShareCompat.IntentBuilder(context)
                            .setType("text/plain")
                            .setText(model.getArticleDetailUrl(articleUid))
                            .intent
                        // Any exception from starting the chooser is logged through Timber instead
                        // of being thrown, so a failed share leaves the screen as it was.
                        try {
                            context.startActivity(Intent.createChooser(intent, null))
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }) {
                        // The icon has a null content description, so it carries no accessibility
                        // label of its own.
                        Icon(
                            painterResource(R.drawable.share),
                            null,
                            modifier = Modifier
                                .size(16.dp)
                        )
                    }
                }
                // lineHeight of 1.em makes each line as tall as the font size, so a wrapped 32sp
                // title has 32sp lines with no extra leading.
                article.title?.let { title ->
                    Text(
                        title,
                        Modifier
                            .padding(vertical = 0.dp, horizontal = GridDefaults.gridDouble),
                        fontSize = 32.sp,
                        lineHeight = 1.em,
                    )
                }
                article.subtitle?.let { subtitle ->
                    Text(
                        subtitle,
                        Modifier
                            .padding(vertical = 0.dp, horizontal = GridDefaults.gridDouble),
                        fontSize = 16.sp,
                        lineHeight = 1.em,
                    )
                }
                // Both formatters are remembered so they are built once for this composable rather
                // than on every recomposition. The English locale fixes the month abbreviation
                // from the MMM pattern, which is then uppercased; d gives an unpadded day and HH a
                // zero-padded 24-hour hour. The time formatter needs hour and minute fields, so
                // date must be a temporal value that carries a time of day.
                val dateFormatter = remember { DateTimeFormatter.ofPattern("d MMM yyyy").withLocale(Locale.ENGLISH) }
                val timeFormatter = remember { DateTimeFormatter.ofPattern("HH:mm").withLocale(Locale.ENGLISH) }
                // The date pill appears only when a date is set; the outer padding comes before
                // the background, so the dark rounded fill covers only the inner 9dp by 4dp padded
                // area around the two texts.
                article.date?.let { date ->
                    Row(
                        Modifier
                            .padding(vertical = 0.dp, horizontal = GridDefaults.gridDouble)
                            .padding(top = GridDefaults.gridBase * 3, bottom = GridDefaults.gridDouble)
                            .background(Color(0xFF1D2020), RoundedCornerShape(50))
                            .padding(horizontal = 9.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(GridDefaults.gridMore),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Date and time are separate texts so they can differ in alpha, 0.75 for
                        // the date and 0.5 for the time, with gridMore spacing between them.
                        Text(
                            dateFormatter.format(date).uppercase(),
                            color = Color.White.copy(alpha = 0.75f),
                            fontSize = 10.sp
                        )
                        Text(
                            timeFormatter.format(date).uppercase(),
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 10.sp
                        )
                    }
                }
                // The header image is clipped after padding, so the 20dp rounded corners apply to
                // the image itself and not to the padded margin.
                article.image?.let { image ->
                    BucketImage(
                        image.url,
                        image.altText,
                        Modifier
                            .padding(vertical = 0.dp, horizontal = GridDefaults.gridDouble)
                            .clip(RoundedCornerShape(20.dp))
                    )
                }
                // This fixed gap separates the header from the first slice; between slices the
                // spacing comes from the column's spacedBy arrangement.
                Spacer(Modifier.size(GridDefaults.gridDouble))
                // Slices are drawn in list order; a slice whose type matches none of the branches
                // below draws nothing.
                Column(
                    verticalArrangement = Arrangement.spacedBy(GridDefaults.gridDouble),
                    horizontalAlignment = Alignment.Start
                ) {
                    article.slices.forEach {
                        when (it) {
                            is ArticleClipSlice -> {
                                // find returns null while the clip is not in state.clips, which
                                // gives a disabled, empty card. A null playerState shows the clip
                                // as Idle, and a tap toggles on-demand play or pause for that clip
                                // id.
                                ArticleClipSliceUi(
                                    state.clips.find { clip -> clip.id == it.clipId },
                                    state.playerState?.getClipPlayState(it.clipId) ?: PlayState.Idle,
                                    { model.togglePlayPauseOnDemand(it.clipId) },
                                    Modifier.padding(horizontal = GridDefaults.gridTriple, vertical = 0.dp)
                                )
                            }

                            is ArticleButtonsSlice -> ArticleButtonsSliceUi(
                                it,
                                onLinkClick,
                                Modifier.padding(GridDefaults.gridDouble)
                            )

                            is ArticlePlaylistSlice -> {
                                // Works like the clip branch, except that it looks in
                                // state.playlists and a tap asks the view model to play the whole
                                // playlist.
                                ArticlePlaylistSliceUi(
                                    state.playlists.find { playlist -> playlist.id == it.playlistId },
                                    state.playerState?.getPlaylistPlayState(it.playlistId) ?: PlayState.Idle,
                                    { model.playPlaylist(it.playlistId) },
                                    Modifier.padding(horizontal = GridDefaults.gridTriple, vertical = 0.dp)
                                )
                            }

                            is ArticleQuoteSlice -> ArticleQuoteSliceUi(it)
                            is ArticleTextSlice -> ArticleTextSliceUi(
                                it,
                                onUrlClick,
                                (if (it.fullWidthBlock) {
                                    // Full-width text slices get a faint white fill. The padding
                                    // is applied after the background, so the fill extends under
                                    // the gridDouble padding on every side.
                                    Modifier.background(Color.White.copy(alpha = 0.1f))
                                } else Modifier
                                        ).padding(GridDefaults.gridDouble)
                            )

                            is ArticleImageSlice -> ArticleImageSliceUi(it)
                            is ArticleImageGallerySlice -> ArticleImageGallerySliceUi(
                                it,
                                Modifier.padding(horizontal = GridDefaults.gridTriple, vertical = 0.dp)
                            )

                            is ArticleImageSlideshowSlice -> ArticleImageSlideshowSliceUi(it)
                        }
                    }
                }
            }

            else -> CircularProgressIndicator(
                Modifier
                    .align(Alignment.Center)
            )
        }
    }
}

/**
 * An image slice draws its single image through BucketImage with the caller's modifier and nothing
 * else.
 */
@Composable
fun ArticleImageSliceUi(slice: ArticleImageSlice, modifier: Modifier = Modifier) {
    BucketImage(slice.image.url, slice.image.altText, modifier)
}

/**
 * Gallery layout: each image is 250dp tall and cropped. A landscape image (width greater than
 * height) takes the full row, while any other image, including a square one, takes half, so two
 * portrait images share a row. For example, 1200 by 800 fills the row and 800 by 1200 takes half.
 * The 5dp horizontal padding lies inside that fraction, and clipping comes after it, so the
 * rounded corners sit on the visible image.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ArticleImageGallerySliceUi(slice: ArticleImageGallerySlice, modifier: Modifier = Modifier) {
    FlowRow(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // FlowRow wraps an image to the next line when it no longer fits, with 10dp between lines
        // and no horizontal gap besides each image's own padding.
        slice.images.forEach { image ->
            AsyncImage(
                image.url,
                image.altText,
                Modifier
                    .height(250.dp)
                    .fillMaxWidth(if(image.width > image.height)1f else 0.5f)
                    .padding(vertical = 0.dp, horizontal = 5.dp)
                    .clip(RoundedCornerShape(10.dp)),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Button row: each button forwards its link to onLinkClick, and buttons wrap onto new lines with
 * 12dp between buttons and 4dp between lines.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ArticleButtonsSliceUi(slice: ArticleButtonsSlice, onLinkClick: (Link) -> Unit, modifier: Modifier = Modifier) {
    FlowRow(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Each button is a fully rounded pill with a faint white container, copied from the
        // default button colors so the other color roles stay unchanged.
        slice.buttons.forEach { button ->
            Button({ onLinkClick(button.link) },
                shape = RoundedCornerShape(50),
                contentPadding = PaddingValues(16.dp, 8.dp), colors = ButtonDefaults.buttonColors().copy(
                    containerColor = Color.White.copy(alpha = 0.1f)
                )
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every SocialIcon value and null share one branch, so the uppercased label
                    // shows whenever button.text is non-null, whatever the icon. A button with
                    // null text and a social icon therefore has empty content.
                    when (button.socialIcon) {
                        SocialIcon.facebook, SocialIcon.instagram, SocialIcon.tidal, SocialIcon.whatsapp,
                        SocialIcon.solsara, SocialIcon.youtube, SocialIcon.x, SocialIcon.spotify,
                        SocialIcon.tiktok, SocialIcon.apple, null -> {
                            button.text?.let {
                                Text(
                                    it.uppercase(),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 1.2.sp
                                )
                            }
                        }
                    }
                    // The web-link icon is added after the label only when the button has no
                    // social icon, tinted with the current text color. For any social icon nothing
                    // more is drawn.
                    when (button.socialIcon) {
                        null -> Icon(painterResource(R.drawable.web_link), null, tint = LocalTextStyle.current.color)
                        SocialIcon.facebook, SocialIcon.instagram, SocialIcon.tidal, SocialIcon.whatsapp,
                        SocialIcon.solsara, SocialIcon.youtube, SocialIcon.x, SocialIcon.spotify,
                        SocialIcon.tiktok, SocialIcon.apple -> {}
                    }
                }
            }
        }
    }
}


/**
 * Quote slice: the Box stacks the optional image and the quote card. The image has 60dp bottom
 * padding, and the card is aligned to the bottom, so it overlaps the lower part of the image by
 * however much it is taller than 60dp. Without an image the card gets a flat faint white fill;
 * with one it gets a grey horizontal gradient.
 */
@Composable
fun ArticleQuoteSliceUi(slice: ArticleQuoteSlice, modifier: Modifier = Modifier) {
    Box(modifier, Alignment.TopStart) {
        slice.image?.let { image ->
            BucketImage(
                image.url,
                image.altText,
                Modifier
                    .padding(bottom = 60.dp)
            )
        }
        Quote(
            quote = slice.quote,
            backgroundBrush = if (slice.image == null) SolidColor(Color.White.copy(alpha = 0.1f))
            else Brush.horizontalGradient(listOf(Color(0xFF999999), Color(0xFF777777))),
            Modifier
                .align(Alignment.BottomCenter)
                .padding(vertical = 0.dp, horizontal = 20.dp),
            author = slice.author
        )
    }
}

/**
 * Quote card: the column starts 15dp below the top of the Box, and the 36dp quote icon is drawn
 * after it at the top start, so it sits on top and sticks 21dp above the card's edge. The 36dp top
 * padding inside the card starts the text 51dp from the top, below the icon. The 44dp horizontal
 * text padding is applied inside the brush fill.
 */
@Composable
fun Quote(quote: String, backgroundBrush: Brush, modifier: Modifier = Modifier, author: String? = null) {
    Box(
        modifier.fillMaxWidth(),
        Alignment.TopStart
    ) {
        Column(
            Modifier
                .padding(top = 15.dp)
                .fillMaxWidth()
                .background(
                    backgroundBrush,
                    RoundedCornerShape(20.dp)
                )
                .padding(top = 36.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                quote,
                Modifier
                    .padding(horizontal = 44.dp),
                style = LocalTextStyle.current.copy(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 1.2.em
                )
            )
            // The author line appears only when an author is given, is right-aligned and is
            // prefixed with a slash, so "abc" shows as "/ ABC".
            author?.let {
                Text(
                    "/ " + it.uppercase(),
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 18.dp, end = 12.dp),
                    fontSize = 16.sp,
                    textAlign = TextAlign.End
                )
            }
        }
        Image(
            painterResource(R.drawable.quote), null,
            modifier = Modifier
                .padding(start = 12.dp)
                .size(36.dp)
        )
    }
}

/**
 * Text slice: an optional image, then an optional quote card, then each block in order, all spaced
 * gridDouble apart. centerText affects only headings and paragraphs; list items always
 * start-align.
 */
@OptIn(ExperimentalTextApi::class)
@Composable
fun ArticleTextSliceUi(slice: ArticleTextSlice, onUrlClick: (String) -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(GridDefaults.gridDouble),
        horizontalAlignment = Alignment.Start
    ) {
        // The slice's image is clipped to 20dp rounded corners like the header image.
        slice.image?.let { image ->
            BucketImage(
                image.url,
                image.altText,
                Modifier.clip(RoundedCornerShape(20.dp))
            )
        }
        // The slice's quote always uses the flat faint white brush and has no author line.
        slice.quote?.let { quote ->
            Quote(quote, SolidColor(Color.White.copy(alpha = 0.1f)))
        }
        // Blocks are drawn in list order; a block that is neither an ImageBlock, a TextBlock nor
        // an Embed draws nothing.
        slice.blocks.forEach {
            when (it) {
                is ImageBlock -> {
                    BucketImage(
                        it.url,
                        it.altText,
                        Modifier.clip(RoundedCornerShape(20.dp))
                    )
                }

                is TextBlock -> {
                    // The annotated string is rebuilt on each recomposition; it carries the bold,
                    // italic and link styles and the URL annotations that the click handler reads.
                    val text = applySpans(it.text, it.spans)
                    // A tap reports the character offset, and any URL annotation covering that
                    // single offset is looked up. The first match is passed to onUrlClick, and
                    // taps outside link ranges do nothing.
                    val handleTextClicked: (Int) -> Unit = { offset ->
                        text.getUrlAnnotations(offset, offset).firstOrNull()?.let { annotation ->
                            onUrlClick(annotation.item.url)
                        }
                    }
                    // All four text block kinds share the same annotated text and tap handler and
                    // differ only in style and leading marker. A TextBlock of any other kind draws
                    // nothing.
                    when (it) {
                        is Heading -> ClickableText(
                            text,
                            style = LocalTextStyle.current.copy(
                                fontWeight = FontWeight.Bold,
                                fontSize = 24.sp,
                                lineHeight = 1.em,
                                textAlign = if (slice.centerText) TextAlign.Center else TextAlign.Start,
                            ),
                            onClick = handleTextClicked
                        )

                        is OrderedListItem -> Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The number is the item's position among all ordered list items in
                            // the whole slice, plus one, so numbering continues across
                            // interruptions. For blocks [ordered item, paragraph, ordered item],
                            // the second item shows 2, not 1.
                            val n = slice.blocks.filterIsInstance<OrderedListItem>().indexOf(it) + 1
                            // The number sits in a fixed 30dp centered column after 10dp of start
                            // padding, so the item text lines up whatever the digit count.
                            Text(
                                n.toString(),
                                Modifier.padding(start = 10.dp).width(30.dp),
                                color = Color(0xFFAA397E),
                                textAlign = TextAlign.Center,
                            )
                            // Ordered list text uses the paragraph size and leading but no
                            // alignment override.
                            ClickableText(
                                text,
                                style = LocalTextStyle.current.copy(
                                    fontSize = 15.sp,
                                    lineHeight = 1.4.em,
                                ),
                                onClick = handleTextClicked
                            )
                        }

                        is Paragraph -> ClickableText(
                            text,
                            style = LocalTextStyle.current.copy(
                                fontSize = 15.sp,
                                lineHeight = 1.4.em,
                                textAlign = if (slice.centerText) TextAlign.Center else TextAlign.Start
                            ),
                            onClick = handleTextClicked
                        )

                        is UnorderedListItem -> Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The bullet uses the same 10dp start padding and 30dp column as the
                            // numbers, so bulleted and numbered items line up with each other.
                            Text(
                                "\u2022",
                                Modifier.padding(start = 10.dp).width(30.dp),
                                color = Color(0xFFAA397E),
                                textAlign = TextAlign.Center,
                            )
                            ClickableText(
                                text,
                                style = LocalTextStyle.current.copy(
                                    fontSize = 15.sp,
                                    lineHeight = 1.4.em,
                                ),
                                onClick = handleTextClicked
                            )
                        }
                    }
                }

                is Embed -> {
                    // The web view state is created from the embed's raw HTML, so the page is
                    // built from that markup rather than loaded from a URL.
                    val state = rememberWebViewStateWithHTMLData(it.html)
                    // Remembered so the same client instance survives recomposition; it only logs
                    // a navigation request and keeps the default handling from super.
                    val client = remember {
                        object : AccompanistWebViewClient() {
                            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                                Timber.d("ZZZ:shouldOverrideUrlLoading")
                                return super.shouldOverrideUrlLoading(view, request)
                            }
                        }
                    }
                    // Because multiple windows are enabled in onCreated, a page asking to open a
                    // new window reaches onCreateWindow. The handler reads the URL from the web
                    // view's hit test result, passes it to onUrlClick when non-null and logs any
                    // exception. Returning false tells WebView that no new window was created.
                    val chromeClient = remember {
                        object : AccompanistWebChromeClient() {
                            override fun onCreateWindow(
                                view: WebView?,
                                isDialog: Boolean,
                                isUserGesture: Boolean,
                                resultMsg: Message?
                            ): Boolean {
                                Timber.d("ZZZ:onCreateWindow")
                                try {
                                    val url = view?.hitTestResult?.extra
                                    Timber.d("ZZZ:url=$url")
                                    url?.let(onUrlClick)
                                } catch (e: Exception) {
                                    Timber.e(e)
                                }
                                return false
                            }

                            /**
                             * Only logs the request to show a custom view, such as fullscreen
                             * video, and then keeps the default behaviour.
                             */
                            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                                Timber.d("ZZZ:onShowCustomView")
                                super.onShowCustomView(view, callback)
                            }
                        }
                    }
                    // onCreated runs on the newly created WebView: a transparent background lets
                    // the screen show through, JavaScript and DOM storage are enabled,
                    // multiple-window support turns on the onCreateWindow path, and compatibility
                    // mixed-content mode applies WebView's default rules for loading http content
                    // on an https page.
                    AccompanistWebView(
                        state = state,
                        onCreated = {
                            it.setBackgroundColor(Color.Transparent.toArgb())
                            it.settings.javaScriptEnabled = true
                            it.settings.domStorageEnabled = true
                            it.settings.setSupportMultipleWindows(true)
                            it.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                        },
                        client = client,
                        chromeClient = chromeClient
                    )
                }
            }
        }
    }
}

/**
 * Clip card: a fixed 64dp, full-width card that is disabled and left empty while clip is null.
 * Once the clip is present, a blurred copy of its image fills the background behind a row with a
 * thumbnail, subtitle and title, an optional duration and the play state icon.
 */
@Composable
fun ArticleClipSliceUi(clip: Clip?, playState: PlayState, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Card(
        onClick, modifier.fillMaxWidth().height(64.dp), enabled = clip != null, shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = semiTransparentBackgroundColor
        )
    ) {
        clip?.let {
            Box(Modifier.fillMaxSize()) {
                // The background loads the same image URL through BlurTransformation with a radius
                // argument of 25, then darkens it with a 60 percent black tint in Darken blend
                // mode; the crop fills the whole card.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(clip.imageUrl)
                        .transformations(BlurTransformation(LocalContext.current, 25f))
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    colorFilter = ColorFilter.tint(Color.Black.copy(alpha = 0.6f), blendMode = BlendMode.Darken),
                )
                Row(
                    Modifier.fillMaxSize().padding(start = 6.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
                ) {
                    AsyncImage(
                        it.imageUrl,
                        null,
                        Modifier.size(50.dp).clip(RoundedCornerShape(10.dp)),
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.Center
                    )
                    Spacer(Modifier.size(10.dp))
                    // The weighted column takes whatever width the thumbnail, duration and icon
                    // leave, and the title is cut to two lines with an ellipsis.
                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            clip.getSubtitle(LocalContext.current),
                            fontSize = 12.sp, fontWeight = FontWeight.Light,
                            lineHeight = 1.2.em
                        )
                        Text(
                            clip.title,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold, lineHeight = 1.2.em, overflow = TextOverflow.Ellipsis, maxLines = 2
                        )
                    }
                    // The duration is converted through Double to Long, so any fractional seconds
                    // are dropped before formatElapsedTime. For example, 125 seconds shows as
                    // 02:05, and values of an hour or more add an hours field.
                    clip.durationSeconds?.let { duration ->
                        Spacer(Modifier.size(10.dp))
                        Text(
                            DateUtils.formatElapsedTime(duration.toDouble().toLong()),
                            fontSize = 10.sp
                        )
                    }
                    Spacer(Modifier.size(6.dp))
                    // The play state icon reflects the playState passed in from the screen, Idle
                    // when the player state is null.
                    PlayStatIcon(
                        playState,
                        Modifier
                            .size(35.dp)
                    )
                }
            }
        }
    }
}

/**
 * Playlist card: the same 64dp blurred card as a clip, disabled while playlist is null, but
 * showing only the title beside the thumbnail, with no subtitle or duration.
 */
@Composable
fun ArticlePlaylistSliceUi(
    playlist: Playlist?,
    playState: PlayState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        onClick, modifier.fillMaxWidth().height(64.dp), enabled = playlist != null, shape = RoundedCornerShape(15.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = semiTransparentBackgroundColor
        )
    ) {
        playlist?.let {
            Box(Modifier.fillMaxSize()) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(playlist.imageUrl)
                        .transformations(BlurTransformation(LocalContext.current, 25f))
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    colorFilter = ColorFilter.tint(Color.Black.copy(alpha = 0.6f), blendMode = BlendMode.Darken),
                )
                Row(
                    Modifier.fillMaxSize().padding(start = 6.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
                ) {
                    AsyncImage(
                        it.imageUrl,
                        null,
                        Modifier.size(50.dp).clip(RoundedCornerShape(10.dp)),
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.Center
                    )
                    Spacer(Modifier.size(10.dp))
                    // The title takes the weighted remaining width, so the play icon stays at the
                    // end and long titles are cut to two lines with an ellipsis.
                    Text(
                        playlist.title,
                        Modifier.weight(1f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold, lineHeight = 1.2.em, overflow = TextOverflow.Ellipsis, maxLines = 2
                    )
                    Spacer(Modifier.size(6.dp))
                    PlayStatIcon(
                        playState,
                        Modifier
                            .size(35.dp)
                    )
                }
            }
        }
    }
}

/**
 * Slideshow: the page count lambda is read from the images list size. The 50dp horizontal content
 * padding leaves the edges of neighbouring pages visible, and the negative page spacing makes
 * pages overlap by 5dp.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ArticleImageSlideshowSliceUi(slice: ArticleImageSlideshowSlice, modifier: Modifier = Modifier) {
    val pagerState = rememberPagerState(pageCount = { slice.images.size })
    HorizontalPager(pagerState, modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 50.dp),
        pageSpacing = (-5).dp,
    ) { index ->
        val image = slice.images[index]
        // aspectRatio is width over height, so each card takes the page width and gets its height
        // from that ratio. The graphics layer scales the card according to its distance from the
        // settled page: the current page at offset 0 is full size, a neighbour one page away gets
        // the start value, and a page half a swipe away gets about 0.941.
        Card(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1.70588235294117647059f)
                .graphicsLayer {
                    // Calculate the absolute offset for the current page from the
                    // scroll position. We use the absolute value which allows us to mirror
                    // any effects for both directions
                    val pageOffset = (
                        (pagerState.currentPage - index) + pagerState
                            .currentPageOffsetFraction
                        ).absoluteValue

                    // We animate the scaleX + scaleY, between 88% and 100%
                    lerp(
                        start = 0.88235294117647058823529411764706f,
                        stop = 1f,
                        fraction = 1f - pageOffset.coerceIn(0f, 1f)
                    ).also { scale ->
                        scaleX = scale
                        // The same value is used for both axes so the card shrinks without
                        // distortion. Distances beyond one page are clamped, so pages further off
                        // stay at the smallest scale.
                        scaleY = scale
                    }
                },
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors().copy(
                containerColor = semiTransparentDarkerBackgroundColor
            )
        ) {
            // The image fills the card and is cropped to it; the card's rounded shape clips the
            // corners.
            AsyncImage(
                image.url,
                image.altText,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Builds an AnnotatedString by appending the plain text and then layering each span over it. Span
 * start and end index into that text with end exclusive, and overlapping spans combine, so a range
 * can be both bold and italic. For "see here" with a web-link span from 4 to 8, "here" becomes
 * bold and underlined, and a tap at offset 5 yields the link's URL.
 */
@OptIn(ExperimentalTextApi::class)
fun applySpans(text: String, spans: List<Span>): AnnotatedString = buildAnnotatedString {
    append(text)
    spans.forEach { span ->
        when (span) {
            is HyperlinkSpan -> {
                // Only web links are styled and clickable; article links stay plain text
                when (val link = span.link) {
                    is ArticleLink -> {}
                    is WebLink -> {
                        addStyle(
                            SpanStyle(fontWeight = FontWeight.Bold, textDecoration = TextDecoration.Underline),
                            span.start,
                            span.end
                        )
                        // This URL annotation is what ArticleTextSliceUi's tap handler reads back
                        // through getUrlAnnotations.
                        addUrlAnnotation(UrlAnnotation(link.url), span.start, span.end)
                    }
                }
            }

            is BoldSpan -> addStyle(SpanStyle(fontWeight = FontWeight.Bold), span.start, span.end)
            is ItalicSpan -> addStyle(SpanStyle(fontStyle = FontStyle.Italic), span.start, span.end)
        }
    }
}
