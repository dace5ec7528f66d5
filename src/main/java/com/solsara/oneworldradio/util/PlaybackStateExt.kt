/*
 * Collapses PlaybackStateCompat state codes into yes/no checks for playing, loading, paused and
 * stopped.
 */
package com.solsara.oneworldradio.util

import android.support.v4.media.session.PlaybackStateCompat

// Playback

val PlaybackStateCompat.isPlaying
    get() = state == PlaybackStateCompat.STATE_PLAYING
/**
 * Treats every transitional state, including fast-forward, rewind and skipping, as loading;
 * STATE_NONE and STATE_ERROR match none of these checks.
 */
val PlaybackStateCompat.isLoading
    get() = state == PlaybackStateCompat.STATE_BUFFERING
            || state == PlaybackStateCompat.STATE_FAST_FORWARDING
            || state == PlaybackStateCompat.STATE_SKIPPING_TO_NEXT
            || state == PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS
            || state == PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM
            || state == PlaybackStateCompat.STATE_CONNECTING
            || state == PlaybackStateCompat.STATE_REWINDING
val PlaybackStateCompat.isPaused
    get() = state == PlaybackStateCompat.STATE_PAUSED
val PlaybackStateCompat.isStopped
    get() = state == PlaybackStateCompat.STATE_STOPPED
