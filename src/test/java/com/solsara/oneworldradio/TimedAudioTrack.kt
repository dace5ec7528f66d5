package com.solsara.oneworldradio

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * A device's audio output, which plays what it is given as the clock moves, where Robolectric's takes it all at once (a
 * live stream then runs dry at each step and never stays playing). Tests that keep a live stream playing use it.
 */
@Implements(AudioTrack::class)
class TimedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var played = 0L
    private var startedAt = -1L

    private fun played(): Long {
        val now = SystemClock.uptimeMillis()
        if (startedAt >= 0) played = minOf(super.getPlaybackHeadPosition().toLong(), played + (now - startedAt) * track.sampleRate / 1000)
        if (startedAt >= 0) startedAt = now
        return played
    }

    @Implementation
    override fun play() {
        super.play()
        startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        played()
        startedAt = -1
    }

    @Implementation
    protected fun native_stop() = native_pause()

    @Implementation
    override fun flush() {
        super.flush()
        played = 0
    }

    @Implementation
    override fun getPlaybackHeadPosition() = played().toInt()
}
