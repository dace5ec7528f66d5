/*
 * Shows a live feed of listeners as text items, each a flag emoji followed by an upper-cased
 * country name, scrolling right to left across three horizontal tracks. While the view is
 * attached, one coroutine collects listeners from the repository and hands them round-robin to the
 * tracks, and a second coroutine collects the repository's polling flow. Each track keeps a small
 * queue and lets only one item enter at a time, so the next item starts only when the previous one
 * has fully slid in from the right edge. Items must be measured before they can animate, so
 * several steps wait for a layout pass through one-shot layout listeners.
 */
package com.solsara.oneworldradio.audience

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.audience.model.Listener
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Implements CoroutineScope so every coroutine it launches is a child of coroutineJob, and
 * KoinComponent so the repository can be injected.
 */
class AudienceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent, CoroutineScope {
    /**
     * One horizontal lane. Its entries are child TextViews moved only by translationX: each starts
     * just past the right edge, ends just past the left edge, and is then removed.
     */
    class ListenerTrackView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {

        init {
            // Inflates the track's own layout into itself before any items are added.
            LayoutInflater.from(context).inflate(R.layout.audience_track, this, true)
        }

        /**
         * Holds listeners waiting to enter, in fair order, up to five at once. When five are
         * already waiting, offer returns false and the new listener is dropped.
         */
        private val queue = ArrayBlockingQueue<Listener>(5, true, emptyList())

        /**
         * True while the entrance is free. compareAndSet claims it so that only one item starts at
         * a time, and it is set back once the entering item is fully inside the track.
         */
        private val isReadyForListener = AtomicBoolean(true)

        /**
         * Starts the next queued item only when the track has a valid width and the entrance is
         * free. If the track hasn't been laid out or has a layout pending, it instead registers a
         * one-shot layout listener that repeats the same steps once, after layout. If the track is
         * laid out but the queue is empty or another item is still entering, it does nothing; the
         * entering item's update listener calls back in once that item is fully visible.
         */
        private fun tryNextListener() {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested && queue.peek() != null && isReadyForListener.compareAndSet(true, false)) {
                // Captured once and used as the start offset and in both the speed and the
                // visibility calculations.
                val wrapperWidth: Int = this.width
                val listener = queue.poll()

                val emojiView =
                    LayoutInflater.from(context).inflate(R.layout.audience_item, this, false)
                        .let { it as TextView }

                // The span covers only the flag: it is set before the space and name are appended,
                // and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading over text added at its end.
                val textBuilder = SpannableStringBuilder().append(countryCodeToEmoji(listener.countryCode)).apply {
                    setSpan(
                        RelativeSizeSpan(1.3f),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }.append(" ").apply {
                    // The listener's own entry formats the upper-cased name into the audience_you
                    // string instead of showing it bare.
                    if (listener.isYou)
                        append(context.getString(R.string.audience_you, listener.countryName?.toUpperCase(Locale.getDefault())))
                    else
                        append(listener.countryName?.toUpperCase(Locale.getDefault()))
                }

                emojiView.text = textBuilder
                // Starts the item with its left edge on the track's right edge, so it stays hidden
                // until the animation moves it.
                emojiView.translationX = wrapperWidth.toFloat()

                addView(emojiView)



                // A view that has just been added hasn't been laid out, so its width is not yet
                // known here and the else branch waits for its first layout.
                if (ViewCompat.isLaidOut(emojiView) && !emojiView.isLayoutRequested) {
                    var isCompletelyVisible = false
                    // Keeps the speed at one track width per scrollDuration. For a 1000 px track
                    // and a 250 px item: 10000 * (250 + 1000) / 1000 = 12500 ms to travel 1250 px.
                    val duration = scrollDuration * (emojiView.width + wrapperWidth) / wrapperWidth
                    emojiView
                        .animate()
                        .translationX(-emojiView.width.toFloat())
                        .setInterpolator(LinearInterpolator())
                        .setDuration(duration)
                        .setUpdateListener {
                            // True once the item's right edge has passed the track's right edge.
                            // With a 1000 px track and a 250 px item, that happens below 750 px,
                            // after 2500 ms.
                            val isInTrack = emojiView.translationX < wrapperWidth - emojiView.width

                            // The flag makes sure the entrance is released only once per item,
                            // even though the update listener runs on every frame.
                            if (!isCompletelyVisible && isInTrack) {
                                isCompletelyVisible = true
                                isReadyForListener.set(true)
                                tryNextListener()
                            }

                        }
                        .withEndAction {
                            // The animation ends at -width, with the item's right edge on the
                            // track's left edge; removing the view then keeps finished items from
                            // piling up.
                            removeView(emojiView)
                        }
                } else {
                    emojiView.addOnLayoutChangeListener(object : OnLayoutChangeListener {

                        override fun onLayoutChange(
                            view: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removed on the first call, so later re-layouts of the item don't
                            // restart its animation.
                            view?.removeOnLayoutChangeListener(this)

                            var isCompletelyVisible = false

                            val duration =
                                scrollDuration * (view?.width?.plus(wrapperWidth)
                                    ?: 0) / wrapperWidth

                            view?.animate()
                                ?.translationX(-(view?.width?.toFloat() ?: 0f))
                                ?.setInterpolator(LinearInterpolator())
                                ?.setDuration(duration)
                                ?.setUpdateListener {
                                    val isInTrack =
                                        (view?.translationX ?: 0f) < wrapperWidth - (view?.width
                                            ?: 0)

                                    if (!isCompletelyVisible && isInTrack) {
                                        isCompletelyVisible = true
                                        isReadyForListener.set(true)
                                        tryNextListener()
                                    }

                                }
                                ?.withEndAction {
                                    removeView(view)
                                }
                        }
                    })
                }

                // Forces a layout pass so that the item gets measured and its layout listener
                // runs.
                emojiView.requestLayout()
            } else if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                // One-shot listener on the track itself: it retries the start once the track has a
                // real width.
                addOnLayoutChangeListener(object : OnLayoutChangeListener {

                    override fun onLayoutChange(
                        view: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view?.removeOnLayoutChangeListener(this)
                        // Rechecks the queue and claims the entrance again, since either may have
                        // changed while waiting for layout.
                        if (queue.peek() != null && isReadyForListener.compareAndSet(true, false)) {
                            // Read after layout, so it is the measured track width.
                            val wrapperWidth: Int = this@ListenerTrackView.width
                            val listener = queue.poll()

                            val emojiView =
                                LayoutInflater.from(context).inflate(R.layout.audience_item, this@ListenerTrackView, false)
                                    .let { it as TextView }

                            val textBuilder = SpannableStringBuilder().append(countryCodeToEmoji(listener.countryCode)).apply {
                                setSpan(
                                    RelativeSizeSpan(1.3f),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }.append(" ").apply {
                                if (listener.isYou)
                                    append(context.getString(R.string.audience_you, listener.countryName?.toUpperCase(Locale.getDefault())))
                                else
                                    append(listener.countryName?.toUpperCase(Locale.getDefault()))
                            }

                            emojiView.text = textBuilder
                            emojiView.translationX = wrapperWidth.toFloat()

                            addView(emojiView)


                            // Same start-or-wait logic as the direct path, now running after the
                            // track's layout.
                            if (ViewCompat.isLaidOut(emojiView) && !emojiView.isLayoutRequested) {
                                var isCompletelyVisible = false
                                val duration = scrollDuration * (emojiView.width + wrapperWidth) / wrapperWidth
                                emojiView
                                    .animate()
                                    .translationX(-emojiView.width.toFloat())
                                    .setInterpolator(LinearInterpolator())
                                    .setDuration(duration)
                                    .setUpdateListener {
                                        val isInTrack = emojiView.translationX < wrapperWidth - emojiView.width

                                        if (!isCompletelyVisible && isInTrack) {
                                            isCompletelyVisible = true
                                            isReadyForListener.set(true)
                                            tryNextListener()
                                        }

                                    }
                                    .withEndAction {
                                        removeView(emojiView)
                                    }
                            } else {
                                emojiView.addOnLayoutChangeListener(object : OnLayoutChangeListener {

                                    override fun onLayoutChange(
                                        view: View?,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int
                                    ) {
                                        view?.removeOnLayoutChangeListener(this)

                                        var isCompletelyVisible = false

                                        val duration =
                                            scrollDuration * (view?.width?.plus(wrapperWidth)
                                                ?: 0) / wrapperWidth

                                        view?.animate()
                                            ?.translationX(-(view?.width?.toFloat() ?: 0f))
                                            ?.setInterpolator(LinearInterpolator())
                                            ?.setDuration(duration)
                                            ?.setUpdateListener {
                                                val isInTrack =
                                                    (view?.translationX ?: 0f) < wrapperWidth - (view?.width
                                                        ?: 0)

                                                if (!isCompletelyVisible && isInTrack) {
                                                    isCompletelyVisible = true
                                                    isReadyForListener.set(true)
                                                    tryNextListener()
                                                }

                                            }
                                            ?.withEndAction {
                                                removeView(view)
                                            }
                                    }
                                })
                            }

                            // Forces a layout pass for the new item, as on the direct path.
                            emojiView.requestLayout()
                        }
                    }
                })

            }
        }

        /**
         * May be called from a background thread. The offer goes straight into the queue, and post
         * moves the start attempt onto the UI thread, where the views can be changed.
         */
        fun addListener(listener: Listener) {
            queue.offer(listener)
            post {
                tryNextListener()
            }
        }

        // Maps each letter of the two-letter code to its regional indicator symbol, forming a flag emoji
        private fun countryCodeToEmoji(countryCode: String): String {
            // Codes that aren't exactly two characters produce no flag, so the item shows only the
            // space and the name.
            if(countryCode.length != 2)
                return ""

            // "uk" in any letter case is drawn with the GB flag.
            if(countryCode.equals("uk", true))
                return countryCodeToEmoji("GB")

            // Each letter's offset from 'A' is added to the first regional indicator. For example,
            // "DE" gives 0x1F1E6 + 3 and 0x1F1E6 + 4.
            return (
                StringBuilder().appendCodePoint(
                    countryCode.codePointAt(0) - 'A'.toInt() + 0x1F1E6
                ).appendCodePoint(
                    countryCode.codePointAt(1) - 'A'.toInt() + 0x1F1E6
                )
            ).toString()
        }

        /**
         * Milliseconds an item takes to move one track width; longer items take proportionally
         * longer.
         */
        private val scrollDuration: Long = 10000L
    }

    /**
     * Builds three tracks inside listenerTracks; this count must match trackCount, which picks
     * among them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.audience, this, true)

        (0..2).forEach { _ ->
            val listenerTrackView = ListenerTrackView(context)
            findViewById<LinearLayout>(R.id.listenerTracks).addView(listenerTrackView)
        }

    }

    /**
     * Collectors run off the main thread; anything that touches views goes through addListener's
     * post.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + coroutineJob

    /**
     * Resolved through Koin on first use.
     */
    private val audienceRepo: AudienceRepo by inject()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Distributes listeners in turn: the fourth listener (nextTrack 3) goes to track 3 % 3 =
        // 0.
        launch {
            audienceRepo.observeListener().collect { listener ->
                Timber.d("Giving listener $listener to track ${nextTrack % trackCount}")

                findViewById<LinearLayout>(R.id.listenerTracks)
                    .getChildAt(nextTrack % trackCount)
                    .let { it as ListenerTrackView }
                    .addListener(listener)

                nextTrack++
            }
        }

        launch {
            try {
                // Values are ignored; collecting keeps the polling flow running while the view is
                // attached.
                audienceRepo.pollAudience().collect { }

            } catch (e: CancellationException) {
                Timber.e(e)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Stops both collectors when the view leaves the window; the job stays usable, so the next
        // attach starts them again.
        coroutineJob.cancelChildren()

        super.onDetachedFromWindow()
    }

    /**
     * Parent of every coroutine launched from this view; coroutineContext reads it each time it is
     * accessed.
     */
    private var coroutineJob = Job()

    /**
     * Counts listeners handed out so far; its remainder modulo trackCount picks the next track.
     */
    private var nextTrack = 0

    /**
     * Must equal the number of tracks created in init, or getChildAt would pick a missing or
     * unused child.
     */
    private val trackCount = 3
}
