package com.solsara.oneworldradio.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.solsara.oneworldradio.GridDefaults
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.ui.BucketImage
import com.solsara.oneworldradio.ui.Pill

import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

import timber.log.Timber

/**
 * When show is null, nothing is scrolled and no row uses the live layout, because the `show ->`
 * branch below compares each non-null scheduled show against null and never matches.
 */
@Composable
fun ScheduleUi(
    show: Show?,
    showsByDay: Map<LocalDate, List<Show>>,
    modifier: Modifier = Modifier
) {
    // The list state is created here so the effect below can drive the scroll position of the
    // LazyColumn that uses it.
    val state = rememberLazyListState()

    // Scroll to the current show's position in the flattened schedule
    LaunchedEffect(show, showsByDay) {
        // With an empty map the list has no items at all, so scrolling is skipped.
        if (show != null && showsByDay.isNotEmpty()) {
            // Flattening follows the map's iteration order, which is the same order the LazyColumn
            // below walks the days in; each day's header item (null here) comes before its shows.
            val orderedShows = showsByDay.values.flatMap { listOf(null) + it }
            // indexOf uses equals and returns -1 when the show is absent; coercing to 0 then
            // scrolls to the top instead of failing. The index counts the day header items too.
            val scrollToShowIndex = orderedShows.indexOf(show).coerceAtLeast(0)
            // Example: day A holds [s1, s2] and day B holds [s3]. The flattened list is [null, s1,
            // s2, null, s3], so s3 gives index 4. That matches the LazyColumn items: header A at
            // 0, s1 at 1, s2 at 2, header B at 3 and s3 at 4.
            Timber.d("Scrolling to position $scrollToShowIndex: $show")
            // scrollToItem suspends inside the effect's coroutine and jumps without animation. The
            // effect is restarted, and any pending scroll cancelled, when show or showsByDay
            // changes.
            state.scrollToItem(scrollToShowIndex)
        }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize(),
        state = state,
        contentPadding = PaddingValues(horizontal = GridDefaults.paddingMediaCenterInfo)
    ) {
        // Each day emits exactly one header item followed by one item per show, which is the
        // layout the index arithmetic in the effect assumes.
        showsByDay.forEach { (day, shows) ->
            item {
                DaySection(day, Modifier.fillMaxWidth())
            }

            items(shows.size) {
                // The `show ->` branch is an equality check, so a different instance equal to the
                // current show is also drawn as live. The time comparison runs when the item
                // composes; a show starting exactly now counts as past, because isAfter is strict.
                when (val scheduledShow = shows[it]) {
                    show -> CurrentShow(scheduledShow)
                    else -> if (scheduledShow.start.isAfter(ZonedDateTime.now())) FutureShow(scheduledShow)
                    else PastShow(scheduledShow)
                }
            }
        }
    }
}

/**
 * Upcoming-show row showing the time label, then a card with a 90dp thumbnail and a title of up to
 * three lines.
 */
@Composable
fun FutureShow(show: Show, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .drawWithContent {
                // The timeline line is drawn before the content, so the row's contents paint over
                // it.
                drawLine(
                    color = Color(1.0f, 1.0f, 1.0f, 0.4f),
                    start = Offset(15.dp.toPx(), 0f),
                    end = Offset(15.dp.toPx(), size.height)
                )
                drawContent()
            }
            .padding(vertical = 15.dp),
        verticalArrangement = Arrangement.spacedBy(15.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A null label is treated as an all-day show.
        val duration = show.label ?: stringResource(R.string.schedule_duration_all_day)
        Text(
            duration,
            modifier = Modifier
                .drawWithContent {
                    drawContent()
                    // The padding is applied after drawWithContent, so the draw area includes the
                    // 35dp side insets. The dot centred at 15dp therefore sits in the left gap,
                    // directly on the column's timeline line.
                    drawCircle(
                        color = Color.White,
                        radius = 4.dp.toPx(),
                        center = Offset(15.dp.toPx(), this.size.height / 2)
                    )
                }
                .padding(horizontal = 35.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 35.dp)
                .drawWithContent {
                    // The card background is inset 5dp at the top and bottom. For example, a 100dp
                    // tall box gets a card from y=5dp to y=95dp, so a 90dp image slightly
                    // overhangs it.
                    drawRoundRect(
                        color = Color.White.copy(alpha = 0.04f),
                        topLeft = Offset(0f, 5.dp.toPx()),
                        size = Size(size.width, size.height - 10.dp.toPx()),
                        cornerRadius = CornerRadius(8.dp.toPx())
                    )
                    drawContent()
                },
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(90.dp)
                        .clip(RoundedCornerShape(5.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Without an imageUrl the 90dp box stays empty but still reserves space,
                    // keeping titles aligned across rows. The URL itself is passed as the content
                    // description.
                    show.imageUrl?.let {
                        BucketImage(
                            it,
                            contentDescription = it,
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                Text(
                    show.title,
                    modifier = Modifier.padding(horizontal = 15.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 1.2.em,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
        }
    }
}

/**
 * Live-show row showing a bordered "now live" tag, then a larger card with an optional square
 * image, the title, the time label and a live pill.
 */
@Composable
fun CurrentShow(show: Show, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .drawWithContent {
                drawLine(
                    color = Color(1.0f, 1.0f, 1.0f, 0.4f),
                    start = Offset(15.dp.toPx(), 0f),
                    end = Offset(15.dp.toPx(), size.height)
                )
                drawContent()
            }
            .padding(vertical = 15.dp),
        verticalArrangement = Arrangement.spacedBy(15.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(R.string.schedule_show_now_live),
            modifier = Modifier
                .drawWithContent {
                    drawContent()
                    // A filled grey circle is followed by a white 2dp stroke of the same 6.5dp
                    // radius, which produces a ringed marker larger than the 4dp dots on the other
                    // rows.
                    drawCircle(
                        color = Color(0xFF666666),
                        radius = 6.5.dp.toPx(),
                        center = Offset(15.dp.toPx(), this.size.height / 2)
                    )
                    // The border is applied after the 35dp padding, so it wraps only the text and
                    // its 4dp inner padding. The ringed marker at 15dp stays outside the border,
                    // on the timeline.
                    drawCircle(
                        color = Color.White,
                        radius = 6.5.dp.toPx(),
                        center = Offset(15.dp.toPx(), this.size.height / 2),
                        style = Stroke(width = 2.dp.toPx())
                    )
                }
                .padding(horizontal = 35.dp)
                .border(
                    width = 1.dp,
                    color = Color.White,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(4.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        // The card is clipped to 25dp corners before its background is painted, so the translucent
        // fill follows the rounded shape.
        Column(
            modifier = Modifier
                .padding(horizontal = 35.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(25.dp))
                .background(Color.White.copy(alpha = 0.1f))
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            show.imageUrl?.let {
                // The image takes 60% of the card's inner width and is kept square by the 1:1
                // aspect ratio.
                BucketImage(
                    it,
                    contentDescription = it,
                    modifier = Modifier
                        .fillMaxWidth(fraction = 0.60f)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            Text(
                show.title,
                modifier = Modifier.padding(top = 8.dp),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 1.2.em,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )

            // SpaceBetween pushes the duration text to the start and the live pill to the end of
            // the full-width row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val duration = show.label ?: stringResource(R.string.schedule_duration_all_day)
                Text(
                    duration,
                    fontSize = 14.sp
                )

                // Kotlin's uppercase() converts the pill text without regard to the device locale.
                Pill(text = stringResource(R.string.stream_type_live).uppercase(), icon = R.drawable.live_indicator, color = Color.Red)
            }
        }
    }
}

/**
 * Past-show row with no image. The title and label are dimmed to 60% alpha, and the title has no
 * line limit, so long titles wrap fully.
 */
@Composable
fun PastShow(show: Show, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.drawWithContent {
            drawLine(
                color = Color(1.0f, 1.0f, 1.0f, 0.4f),
                start = Offset(15.dp.toPx(), 0f),
                end = Offset(15.dp.toPx(), size.height)
            )
            drawContent()
        }.padding(vertical = 15.dp),
        verticalArrangement = Arrangement.spacedBy(15.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(R.string.schedule_show_previously),
            modifier = Modifier
                .drawWithContent {
                    drawContent()
                    drawCircle(
                        color = Color.White,
                        radius = 4.dp.toPx(),
                        center = Offset(15.dp.toPx(), this.size.height / 2)
                    )
                }
                .padding(horizontal = 35.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )

        Column(
            modifier = Modifier
                .padding(horizontal = 35.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White.copy(alpha = 0.04f))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                show.title,
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 1.2.em
            )
            Text(
                show.label ?: stringResource(R.string.schedule_duration_all_day),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Day header shaped as a pill-like elevated surface that labels the day relative to today.
 */
@Composable
fun DaySection(day: LocalDate, modifier: Modifier = Modifier) {
    // An Int argument to RoundedCornerShape is a percentage, so 50 gives fully rounded ends.
    val shape = RoundedCornerShape(50)

    Surface(
        modifier = modifier.drawWithContent {
            drawContent()

            drawLine(
                color = Color(1.0f, 1.0f, 1.0f, 0.4f),
                start = Offset(15.dp.toPx(), 0f),
                end = Offset(15.dp.toPx(), size.height),
            )
        }.padding(vertical = 20.dp),
        shape = shape,
        tonalElevation = 16.dp,
        shadowElevation = 4.dp
    ) {
        // Both formatters are remembered so they are built once per header item. They are fixed to
        // English, so month and weekday names do not follow the device language.
        val formatter = remember { DateTimeFormatter.ofPattern("MMMM d").withLocale(Locale.ENGLISH) }
        val formatterOtherDays = remember { DateTimeFormatter.ofPattern("EEEE, MMMM d").withLocale(Locale.ENGLISH) }
        // until returns a signed whole-day count. For example, if today is the 10th, the 11th
        // gives 1 and the 9th gives -1.
        val daysFromToday = LocalDate.now().until(day, ChronoUnit.DAYS)

        // Only 0 and 1 get the today and tomorrow wording with a month-day date. Every other
        // value, including past days, gets the longer format with the weekday name.
        val dayLabel = when (daysFromToday) {
            0L -> stringResource(R.string.schedule_date_today, day.format(formatter))
            1L -> stringResource(R.string.schedule_date_tomorrow, day.format(formatter))
            else -> stringResource(R.string.schedule_date_other, day.format(formatterOtherDays))
        }

        Text(
            dayLabel,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 25.dp, vertical = 15.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
