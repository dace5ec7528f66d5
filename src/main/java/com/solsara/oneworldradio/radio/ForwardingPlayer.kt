package com.solsara.oneworldradio.radio

import android.content.Context
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView

import androidx.media3.cast.CastPlayer
import androidx.media3.cast.SessionAvailabilityListener
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.Size
import androidx.media3.exoplayer.ExoPlayer

import com.google.android.gms.cast.framework.CastContext
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.radio.stream.Stream

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Player that forwards every call to currentPlayer, which is either exoPlayer or castPlayer. Cast
 * session events swap the two at runtime. Listeners are attached to both players, so registrations
 * survive a swap. All other state, such as volume, repeat mode or playlist, lives only in the
 * player that was active when it was set.
 */
class ForwardingPlayer(
    internal val applicationContext: Context,
    private val exoPlayer: ExoPlayer,
    internal val getCurrentStream: () -> Stream
) : Player {

    internal var currentPlayer: Player = exoPlayer
    private var preCastMediaItem: MediaItem? = null
    /**
     * Stays null when creating the cast context or the CastPlayer throws; the exception is logged,
     * and playback then never leaves exoPlayer. Every use of castPlayer below is null-guarded,
     * except inside the listener, which can only exist when construction succeeded.
     */
    internal val castPlayer: CastPlayer? =
        try {
            val castContext = CastContext.getSharedInstance(applicationContext)
            val player = CastPlayer(castContext, CastMediaItemConverter())
            player.setSessionAvailabilityListener(
                object : SessionAvailabilityListener {
                    override fun onCastSessionAvailable() {
                        Timber.d("Cast session has become available")
                        // Reads the property, not the local player, so it relies on this callback
                        // running only after the initializer has assigned castPlayer; otherwise
                        // the non-null assertion throws.
                        switchToPlayer(castPlayer!!)
                        Analytics.log("stream_button_tap")
                    }

                    override fun onCastSessionUnavailable() {
                        Timber.d("Cast session has become unavailable")
                        switchToPlayer(exoPlayer)
                    }
                }
            )
            player
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

    /**
     * Moves playback from the active player to newPlayer. Going to cast, the item playing locally
     * is remembered in preCastMediaItem. Coming back, that remembered item is used instead of
     * whatever the cast player holds. preCastMediaItem is overwritten with the chosen item on
     * every call, so on a return to local playback it keeps the same value.
     */
    private fun switchToPlayer(newPlayer: Player) {
        val item = if (newPlayer == castPlayer) {
            currentPlayer.currentMediaItem
        } else {
            preCastMediaItem
        }.also { preCastMediaItem = it }

        // Live stations restart from the beginning instead of keeping the old position
        val position = if (item?.mediaMetadata?.station != null) {
            0L
        } else {
            // This must be read before currentPlayer is reassigned, because after that line
            // currentPlayer is already the new player.
            currentPlayer.currentPosition
        }

        Timber.d("Current media item was $item at position $position")

        Timber.d("Stopping current player")
        // The old player is stopped before the swap, so the two players never play at the same
        // time. Because listeners are attached to both, they also see this stop.
        currentPlayer.stop()
        Timber.d("Switching to player $newPlayer")
        // From here on every forwarded call, including the delayed ones in the coroutine below,
        // goes to newPlayer.
        currentPlayer = newPlayer

        // The switch returns right away; loading the new item and starting playback finish later
        // on other threads.
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.Default) {
            // The cast player always gets a freshly built item from getCurrentStream() rather than
            // the local item. The same happens when no item was playing (item == null). A return
            // to local playback reuses the remembered item as it is.
            val newItem = if (newPlayer == castPlayer || item == null) {
                getCurrentStream().toMediaItem(applicationContext)
            } else {
                item
            }

            // Player calls run on the main thread again, because the media3 player has to be used
            // from its application thread.
            withContext(Dispatchers.Main) {
                Timber.d("Setting media item on new player")
                // This uses currentPlayer at the moment the coroutine runs, not newPlayer. If
                // another switch happened meanwhile, the item goes to whichever player is current
                // then. Negative positions are clamped to 0, e.g. -1 becomes 0.
                currentPlayer.setMediaItem(newItem, position.coerceAtLeast(0L))
                Timber.d("Starting play on new player")
                // Order matters: the item is set, then prepare(), then play(). Without prepare()
                // the new player would stay idle and not play.
                currentPlayer.prepare()
                currentPlayer.play()
            }
        }
    }

    /** @return the [Looper] associated with the application thread that is used to access the player. */
    override fun getApplicationLooper(): Looper = currentPlayer.applicationLooper

    /**
     * Registers a listener to receive events from the player.
     *
     * @param listener The listener to register.
     */
    override fun addListener(listener: Player.Listener) {
        // Listeners go on both players so they keep receiving events after a cast switch without
        // being registered again. While castPlayer is null they are only on exoPlayer.
        exoPlayer.addListener(listener)
        castPlayer?.addListener(listener)
    }

    /**
     * Unregister a listener registered through [.addListener].
     *
     * @param listener The listener to unregister.
     */
    override fun removeListener(listener: Player.Listener) {
        // Removes from both players, matching addListener. Removing from a player where the
        // listener is absent is harmless for media3 players.
        exoPlayer.removeListener(listener)
        castPlayer?.removeListener(listener)
    }

    /**
     * Clears the playlist and adds the specified [MediaItem]s.
     *
     * @param mediaItems The new [MediaItem]s.
     */
    override fun setMediaItems(mediaItems: MutableList<MediaItem>) {
        // Playlist changes reach only the active player. On a switch, just the single item chosen
        // in switchToPlayer is carried over, not the rest of the list.
        return currentPlayer.setMediaItems(mediaItems)
    }

    /**
     * Clears the playlist and adds the specified [MediaItem]s.
     *
     * @param mediaItems The new [MediaItem]s.
     * @param resetPosition Whether the playback position should be reset to the default position in
     * the first [Timeline.Window]. If false, playback will start from the position defined
     * by [.getCurrentWindowIndex] and [.getCurrentPosition].
     */
    override fun setMediaItems(mediaItems: MutableList<MediaItem>, resetPosition: Boolean) {
        return currentPlayer.setMediaItems(mediaItems, resetPosition)
    }

    /**
     * Clears the playlist and adds the specified [MediaItem]s.
     *
     * @param mediaItems The new [MediaItem]s.
     * @param startIndex The [MediaItem] index to start playback from. If [.INDEX_UNSET] is
     * passed, the current position is not reset.
     * @param startPositionMs The position in milliseconds to start playback from. If
     * [C.TIME_UNSET] is passed, the default position of the given [MediaItem] is used. In
     * any case, if `startIndex` is set to [.INDEX_UNSET], this parameter is ignored and
     * the position is not reset at all.
     */
    override fun setMediaItems(mediaItems: MutableList<MediaItem>, startIndex: Int, startPositionMs: Long) {
        return currentPlayer.setMediaItems(mediaItems, startIndex, startPositionMs)
    }

    /**
     * Clears the playlist and adds the specified [MediaItem].
     *
     * @param mediaItem The new [MediaItem].
     */
    override fun setMediaItem(mediaItem: MediaItem) {
        return currentPlayer.setMediaItem(mediaItem)
    }

    /**
     * Clears the playlist and adds the specified [MediaItem].
     *
     * @param mediaItem The new [MediaItem].
     * @param startPositionMs The position in milliseconds to start playback from, or
     * [C.TIME_UNSET] to start at the default position.
     */
    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) {
        return currentPlayer.setMediaItem(mediaItem, startPositionMs)
    }

    /**
     * Clears the playlist and adds the specified [MediaItem].
     *
     * @param mediaItem The new [MediaItem].
     * @param resetPosition Whether the playback position should be reset to the default position if
     * the player has already been prepared.
     */
    override fun setMediaItem(mediaItem: MediaItem, resetPosition: Boolean) {
        return currentPlayer.setMediaItem(mediaItem, resetPosition)
    }

    /**
     * Adds a [MediaItem] to the end of the playlist.
     *
     * @param mediaItem The [MediaItem] to add.
     */
    override fun addMediaItem(mediaItem: MediaItem) {
        return currentPlayer.addMediaItem(mediaItem)
    }

    /**
     * Adds a [MediaItem] to the playlist.
     *
     * @param index The index at which to add the media item. If `index` is equal to `0`,
     * the media item will be added at the start of the playlist. If `index` is equal
     * to [.getMediaItemCount], the media item will be added at the end of the playlist.
     * @param mediaItem The [MediaItem] to add.
     */
    override fun addMediaItem(index: Int, mediaItem: MediaItem) {
        return currentPlayer.addMediaItem(index, mediaItem)
    }

    /**
     * Adds a list of media items to the end of the playlist.
     *
     * @param mediaItems The [MediaItem]s to add.
     */
    override fun addMediaItems(mediaItems: MutableList<MediaItem>) {
        return currentPlayer.addMediaItems(mediaItems)
    }

    /**
     * Adds a list of media items at a given index of the playlist.
     *
     * @param index The index at which to add the media items. If `index` is equal to `0`,
     * the media items will be added at the start of the playlist. If `index` is equal to
     * [.getMediaItemCount], the media items will be added at the end of the playlist.
     * @param mediaItems The [MediaItem]s to add.
     */
    override fun addMediaItems(index: Int, mediaItems: MutableList<MediaItem>) {
        return currentPlayer.addMediaItems(index, mediaItems)
    }

    /**
     * Moves an existing item within the playlist.
     *
     *
     * Calling this method is equivalent to removing the item at position `currentIndex`
     * and immediately inserting it at position `newIndex`. If the moved item is being
     * played at the moment, playback will stay with that item.
     *
     * @param currentIndex The current index of the media item to move. If the index is larger than
     * the size of the playlist, the request is ignored.
     * @param newIndex The new index of the media item. If the new index is larger than the size of
     * the playlist the item is moved to the end of the playlist.
     */
    override fun moveMediaItem(currentIndex: Int, newIndex: Int) {
        return currentPlayer.moveMediaItem(currentIndex, newIndex)
    }

    /**
     * Moves the media item range to the new index.
     *
     * @param fromIndex The start of the range to move. If the index is larger than the size of the
     * playlist, the request is ignored.
     * @param toIndex The first item not to be included in the range (exclusive). If the index is
     * larger than the size of the playlist, items up to the end of the playlist are moved.
     * @param newIndex The new index of the first media item of the range. If the new index is larger
     * than the size of the remaining playlist after removing the range, the range is moved to
     * the end of the playlist.
     */
    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) {
        return currentPlayer.moveMediaItems(fromIndex, toIndex, newIndex)
    }

    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) {
        return currentPlayer.replaceMediaItem(index, mediaItem)
    }

    override fun replaceMediaItems(fromIndex: Int, toIndex: Int, mediaItems: MutableList<MediaItem>) {
        return currentPlayer.replaceMediaItems(fromIndex, toIndex, mediaItems)
    }

    /**
     * Removes the media item at the given index of the playlist.
     *
     * @param index The index at which to remove the media item. If the index is larger than the size
     * of the playlist, the request is ignored.
     */
    override fun removeMediaItem(index: Int) {
        return currentPlayer.removeMediaItem(index)
    }

    /**
     * Removes a range of media items from the playlist.
     *
     * @param fromIndex The index at which to start removing media items. If the index is larger than
     * the size of the playlist, the request is ignored.
     * @param toIndex The index of the first item to be kept (exclusive). If the index is larger than
     * the size of the playlist, media items up to the end of the playlist are removed.
     */
    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {
        return currentPlayer.removeMediaItems(fromIndex, toIndex)
    }

    /** Clears the playlist. */
    override fun clearMediaItems() {
        return currentPlayer.clearMediaItems()
    }

    /**
     * Returns whether the player can be used to advertise a session.
     */
    override fun canAdvertiseSession(): Boolean {
        return currentPlayer.canAdvertiseSession()
    }

    /** Returns whether the given [command][Player.Command] is available. */
    override fun isCommandAvailable(command: Int): Boolean {
        // Answers for the active player only; the cast player and exoPlayer can support different
        // commands, so the result may change after a switch.
        return currentPlayer.isCommandAvailable(command)
    }

    /** Returns the available [commands][Player.Command]. */
    override fun getAvailableCommands(): Player.Commands {
        return currentPlayer.availableCommands
    }

    /** Prepares the player. */
    override fun prepare() {
        return currentPlayer.prepare()
    }

    /**
     * Reports the active player's state. Right after a switch this may be idle until the coroutine
     * in switchToPlayer has prepared the new player.
     */
    override fun getPlaybackState(): Int {
        return currentPlayer.playbackState
    }

    /** @return The reason why playback is suppressed even though [.getPlayWhenReady] is `true`, or [.PLAYBACK_SUPPRESSION_REASON_NONE] if playback is not suppressed. */
    override fun getPlaybackSuppressionReason(): Int {
        return currentPlayer.playbackSuppressionReason
    }

    /** Whether the player is playing, i.e. [.getCurrentPosition] is advancing. */
    override fun isPlaying(): Boolean = currentPlayer.isPlaying

    /**
     * Returns the error that caused playback to fail. This is the same error that will have been
     * reported via [PlaybackException] through [Player.Listener.onPlayerError] at the
     * time of failure. It can be queried using this method until the player is re-prepared.
     *
     *
     * This method returns `null` if the player is not in the [.STATE_IDLE] state.
     */
    override fun getPlayerError(): PlaybackException? {
        // Errors belong to the player that raised them. After a switch, an error from the previous
        // player is no longer returned here.
        return currentPlayer.playerError
    }

    /**
     * Starts or resumes playback. Calling this method is the same as calling `setPlayWhenReady(true)`.
     */
    override fun play() {
        return currentPlayer.play()
    }

    /**
     * Pauses the playback. Calling this method is the same as calling `setPlayWhenReady(false)`.
     */
    override fun pause() {
        return currentPlayer.pause()
    }

    /**
     * Sets whether playback should proceed when [.getPlaybackState] == [.STATE_READY].
     *
     *
     * If the player is already in this state, then this method can be used to pause and resume
     * playback.
     *
     * @param playWhenReady Whether playback should proceed when ready.
     */
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        return currentPlayer.setPlayWhenReady(playWhenReady)
    }

    /** Whether playback will proceed when [.getPlaybackState] == [.STATE_READY].  */
    override fun getPlayWhenReady(): Boolean = currentPlayer.playWhenReady

    /**
     * Like the other setters, this changes only the active player; the mode is not copied to the
     * other player on a switch.
     */
    override fun setRepeatMode(@Player.RepeatMode repeatMode: Int) {
        return currentPlayer.setRepeatMode(repeatMode)
    }

    @Player.RepeatMode
    override fun getRepeatMode(): Int {
        return currentPlayer.repeatMode
    }

    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
        return currentPlayer.setShuffleModeEnabled(shuffleModeEnabled)
    }

    override fun getShuffleModeEnabled(): Boolean {
        return currentPlayer.shuffleModeEnabled
    }

    /**
     * Whether the player is currently loading the source.
     *
     * @return Whether the player is currently loading the source.
     * @see Player.Listener.onIsLoadingChanged
     */
    override fun isLoading(): Boolean {
        return currentPlayer.isLoading
    }

    /** Seeks to the default position associated with the current [MediaItem].  */
    override fun seekToDefaultPosition() {
        return currentPlayer.seekToDefaultPosition()
    }

    /**
     * Seeks to the default position associated with the given [MediaItem].
     *
     * @param mediaItemIndex The index of the [MediaItem] whose associated default position
     * should be seeked to. If the index is larger than the size of the playlist, the
     * request is ignored.
     */
    override fun seekToDefaultPosition(mediaItemIndex: Int) {
        return currentPlayer.seekToDefaultPosition(mediaItemIndex)
    }

    /**
     * Seeks to a position specified in milliseconds in the current [MediaItem].
     *
     * @param positionMs The seek position in the current [MediaItem], or [.TIME_UNSET] to seek to the media item's default position.
     */
    override fun seekTo(positionMs: Long) {
        return currentPlayer.seekTo(positionMs)
    }

    /**
     * Seeks to a position specified in milliseconds in the given [MediaItem].
     *
     * @param mediaItemIndex The index of the [MediaItem] whose associated default position
     * should be seeked to. If the index is larger than the size of the playlist, the
     * request is ignored.
     * @param positionMs The seek position in the specified [MediaItem], or [.TIME_UNSET] to seek to the media item's default position.
     */
    override fun seekTo(mediaItemIndex: Int, positionMs: Long) {
        return currentPlayer.seekTo(mediaItemIndex, positionMs)
    }

    /** Seeks back in the current [MediaItem].  */
    override fun seekBack() {
        return currentPlayer.seekBack()
    }

    /** Seeks forward in the current [MediaItem].  */
    override fun seekForward() {
        return currentPlayer.seekForward()
    }

    /** Returns whether a previous [MediaItem] exists.  */
    override fun hasPreviousMediaItem(): Boolean {
        return currentPlayer.hasPreviousMediaItem()
    }

    /** Seeks to the default position of the previous [MediaItem].  */
    override fun seekToPreviousMediaItem() {
        return currentPlayer.seekToPreviousMediaItem()
    }

    /**
     * Returns the maximum position for which [.seekToPrevious] seeks to the previous [MediaItem], in milliseconds.
     *
     * @return The maximum seek to previous position for the current media item, in milliseconds.
     */
    override fun getMaxSeekToPreviousPosition(): Long {
        return currentPlayer.maxSeekToPreviousPosition
    }

    /**
     * Seeks to an earlier position in the current or a previous [MediaItem] (if available).
     */
    override fun seekToPrevious() {
        return currentPlayer.seekToPrevious()
    }

    /** Returns whether a next [MediaItem] exists.  */
    override fun hasNextMediaItem(): Boolean {
        return currentPlayer.hasNextMediaItem()
    }

    /** Seeks to the default position of the next [MediaItem], if one exists.  */
    override fun seekToNextMediaItem() {
        return currentPlayer.seekToNextMediaItem()
    }

    /**
     * Seeks to a later position in the current or next [MediaItem] (if available).
     */
    override fun seekToNext() {
        return currentPlayer.seekToNext()
    }

    /**
     * Attempts to set the playback parameters. Passing [PlaybackParameters.DEFAULT] resets the
     * player to the default, which means there is no speed or pitch adjustment.
     *
     * @param playbackParameters The playback parameters.
     */
    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        // Applies to the active player only and is not carried over when switching to or from
        // cast.
        return currentPlayer.setPlaybackParameters(playbackParameters)
    }

    /**
     * Changes the rate at which playback occurs.
     *
     * @param speed The ratio between input and output audio speed, must be larger than 0.
     */
    override fun setPlaybackSpeed(speed: Float) {
        return currentPlayer.setPlaybackSpeed(speed)
    }

    override fun getPlaybackParameters(): PlaybackParameters {
        return currentPlayer.playbackParameters
    }

    /** Stops playback without resetting the player. Use pause() if you want to continue playback later.  */
    override fun stop() {
        // Stops only the active player; the inactive one was already stopped when it was switched
        // away from.
        return currentPlayer.stop()
    }

    /** Releases the player. This method must be called when the player is no longer required.  */
    override fun release() {
        // Releases both players, not just the active one, so neither outlives this wrapper.
        exoPlayer.release()
        // The session listener is cleared before the cast player is released. This way a session
        // ending during release cannot call switchToPlayer and touch the already released
        // exoPlayer.
        castPlayer?.setSessionAvailabilityListener(null)
        castPlayer?.release()
    }

    override fun getCurrentTracks(): Tracks {
        return currentPlayer.currentTracks
    }

    override fun getTrackSelectionParameters(): TrackSelectionParameters {
        return currentPlayer.trackSelectionParameters
    }

    override fun setTrackSelectionParameters(parameters: TrackSelectionParameters) {
        currentPlayer.trackSelectionParameters = parameters
    }

    override fun getMediaMetadata(): MediaMetadata {
        return currentPlayer.mediaMetadata
    }

    override fun getPlaylistMetadata(): MediaMetadata {
        return currentPlayer.playlistMetadata
    }

    override fun setPlaylistMetadata(mediaMetadata: MediaMetadata) {
        currentPlayer.playlistMetadata = mediaMetadata
    }

    /**
     * Manifest, timeline and the index queries below all describe the active player's playlist.
     * Values taken before a switch do not match the player in use after it.
     */
    override fun getCurrentManifest(): Any? {
        return currentPlayer.currentManifest
    }

    /**
     * Returns the current [Timeline]. [Timeline.EMPTY] if the timeline is not
     * loaded.
     */
    override fun getCurrentTimeline(): Timeline {
        return currentPlayer.currentTimeline
    }

    /**
     * Returns the index of the period currently being played.
     */
    override fun getCurrentPeriodIndex(): Int {
        return currentPlayer.currentPeriodIndex
    }

    @Deprecated("Use [.getCurrentMediaItemIndex] instead.")
    override fun getCurrentWindowIndex(): Int {
        return currentPlayer.currentWindowIndex
    }

    /** Returns the index of the current [MediaItem] in the timeline.  */
    override fun getCurrentMediaItemIndex(): Int {
        return currentPlayer.currentMediaItemIndex
    }

    @Deprecated("Use [.getNextMediaItemIndex] instead.")
    override fun getNextWindowIndex(): Int {
        return currentPlayer.nextWindowIndex
    }

    /**
     * Returns the index of the [MediaItem] that will be played if [.seekToNextMediaItem] is called, which may depend on the current repeat mode and whether shuffle mode
     * is enabled. Returns [C.INDEX_UNSET] if [.hasNextMediaItem] is `false`.
     */
    override fun getNextMediaItemIndex(): Int {
        return currentPlayer.nextMediaItemIndex
    }

    @Deprecated("Use [.getPreviousMediaItemIndex] instead.")
    override fun getPreviousWindowIndex(): Int {
        return currentPlayer.previousWindowIndex
    }

    /**
     * Returns the index of the [MediaItem] that will be played if [.seekToPreviousMediaItem] is called, which may depend on the current repeat mode and whether shuffle mode is
     * enabled. Returns [C.INDEX_UNSET] if [.hasPreviousMediaItem] is `false`.
     */
    override fun getPreviousMediaItemIndex(): Int {
        return currentPlayer.previousMediaItemIndex
    }

    /**
     * Returns the [MediaItem] of the current media item in the timeline. Can be `null` if
     * the timeline is empty.
     */
    override fun getCurrentMediaItem(): MediaItem? {
        return currentPlayer.currentMediaItem
    }

    /** Returns the number of media items in the playlist.  */
    override fun getMediaItemCount(): Int {
        return currentPlayer.mediaItemCount
    }

    /**
     * Returns the media item at the given index.
     *
     * @param index The index of the media item to retrieve.
     * @return The media item at the given index.
     */
    override fun getMediaItemAt(index: Int): MediaItem {
        return currentPlayer.getMediaItemAt(index)
    }

    /**
     * Returns the duration of the current content window or ad in milliseconds, or [C.TIME_UNSET] if the duration is not known.
     */
    override fun getDuration(): Long {
        // Passed through unchanged. For live streams the underlying player can report an unknown
        // duration instead of a number.
        return currentPlayer.duration
    }

    /**
     * Returns the playback position in the current content window or ad, in milliseconds.
     *
     * @return The playback position in the current window or ad, in milliseconds.
     */
    override fun getCurrentPosition(): Long {
        // Position of the active player. Just after a switch it reflects the new player, which may
        // start at 0 for station items.
        return currentPlayer.currentPosition
    }

    /**
     * Returns the estimated position in the current content window or ad up to which data is
     * buffered, in milliseconds.
     */
    override fun getBufferedPosition(): Long {
        return currentPlayer.bufferedPosition
    }

    /** Returns an estimate of the percentage in the current content window or ad up to which data is
     * buffered, or 0 if no estimate is available.  */
    override fun getBufferedPercentage(): Int {
        return currentPlayer.bufferedPercentage
    }

    /** Returns an estimate of the total duration in the current content window or ad that is
     * buffered. */
    override fun getTotalBufferedDuration(): Long {
        return currentPlayer.totalBufferedDuration
    }

    /**
     * Returns whether the current window is dynamic, or `false` if the [Timeline] is empty.
     *
     * @see Timeline.Window.isDynamic
     *
     * @see Player.Listener.onTimelineChanged
     */
    override fun isCurrentWindowDynamic(): Boolean {
        return currentPlayer.isCurrentWindowDynamic
    }

    /**
     * Returns whether the current [MediaItem] is dynamic, or `false` if the [Timeline] is empty.
     *
     * @see Timeline.Window.isDynamic
     *
     * @see Player.Listener.onTimelineChanged
     */
    override fun isCurrentMediaItemDynamic(): Boolean {
        return currentPlayer.isCurrentMediaItemDynamic
    }

    /**
     * Returns whether the current window is live, or `false` if the [Timeline] is empty.
     *
     * @see Timeline.Window.isLive
     *
     * @see Player.Listener.onTimelineChanged
     */
    override fun isCurrentWindowLive(): Boolean {
        return currentPlayer.isCurrentWindowLive
    }

    /**
     * Returns whether the current [MediaItem] is live, or `false` if the [Timeline] is
     * empty.
     *
     * @see Timeline.Window.isLive
     *
     * @see Player.Listener.onTimelineChanged
     */
    override fun isCurrentMediaItemLive(): Boolean {
        return currentPlayer.isCurrentMediaItemLive
    }

    /**
     * If [.isCurrentWindowLive] returns `true`, returns the offset of the current
     * position relative to the live window start, in milliseconds, or [C.TIME_UNSET] if the
     * [Timeline] is empty.
     *
     * @see Timeline.Window.getLiveConfiguration
     *
     * @see Player.Listener.onTimelineChanged
     */
    override fun getCurrentLiveOffset(): Long {
        return currentPlayer.currentLiveOffset
    }

    /**
     * Returns whether the current window is seekable, or `false` if the [Timeline] is empty.
     *
     * @see Timeline.Window.isSeekable
     *
     * @see Player.Listener.onTimelineChanged
     */
    override fun isCurrentWindowSeekable(): Boolean {
        return currentPlayer.isCurrentWindowSeekable
    }

    /**
     * Returns whether the current [MediaItem] is seekable, or `false` if the [Timeline] is empty.
     *
     * @see Timeline.Window.isSeekable
     *
     * @see Player.Listener.onTimelineChanged
     */
    override fun isCurrentMediaItemSeekable(): Boolean {
        return currentPlayer.isCurrentMediaItemSeekable
    }

    /**
     * Returns whether the player is currently playing an ad.
     */
    override fun isPlayingAd(): Boolean {
        return currentPlayer.isPlayingAd
    }

    /**
     * If [.isPlayingAd] returns `true`, returns the index of the ad group in the period currently being played. Returns [C.INDEX_UNSET]
     * otherwise.
     */
    override fun getCurrentAdGroupIndex(): Int {
        return currentPlayer.currentAdGroupIndex
    }

    /**
     * If [.isPlayingAd] returns `true`, returns the index of the ad in its ad group.
     * Returns [C.INDEX_UNSET] otherwise.
     */
    override fun getCurrentAdIndexInAdGroup(): Int {
        return currentPlayer.currentAdIndexInAdGroup
    }

    /**
     * Returns the duration of the current content in milliseconds, or [C.TIME_UNSET] if the
     * duration is not known.
     */
    override fun getContentDuration(): Long {
        return currentPlayer.contentDuration
    }

    /**
     * Returns the playback position in the current content, in milliseconds.
     *
     * @see getCurrentPosition
     */
    override fun getContentPosition(): Long {
        return currentPlayer.contentPosition
    }

    /**
     * Returns an estimate of the position in the current content up to which data is
     * buffered, in milliseconds.
     *
     * @see getBufferedPosition
     */
    override fun getContentBufferedPosition(): Long {
        return currentPlayer.contentBufferedPosition
    }

    /** Returns the attributes for audio playback.  */
    override fun getAudioAttributes(): AudioAttributes {
        return currentPlayer.audioAttributes
    }

    /** Sets the audio volume, with 0 being silence and 1 being unity gain (signal unchanged).  */
    override fun setVolume(volume: Float) {
        // Volume is kept per player. A level set locally does not follow playback to the cast
        // device, and the reverse is also true.
        return currentPlayer.setVolume(volume)
    }

    /** Returns the audio volume, with 0 being silence and 1 being unity gain (signal unchanged).  */
    override fun getVolume(): Float {
        return currentPlayer.volume
    }

    /** Clears any [Surface], [SurfaceHolder], [SurfaceView] or [TextureView] currently set on the player. */
    override fun clearVideoSurface() {
        return currentPlayer.clearVideoSurface()
    }

    override fun clearVideoSurface(surface: Surface?) {
        currentPlayer.clearVideoSurface(surface)
    }

    override fun setVideoSurface(surface: Surface?) {
        return currentPlayer.setVideoSurface(surface)
    }

    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        return currentPlayer.setVideoSurfaceHolder(surfaceHolder)
    }

    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        return currentPlayer.clearVideoSurfaceHolder(surfaceHolder)
    }

    override fun setVideoSurfaceView(surfaceView: SurfaceView?) {
        return currentPlayer.setVideoSurfaceView(surfaceView)
    }

    override fun clearVideoSurfaceView(surfaceView: SurfaceView?) {
        return currentPlayer.clearVideoSurfaceView(surfaceView)
    }

    /** @param textureView The texture view to register for video updates.
     */
    override fun setVideoTextureView(textureView: TextureView?) {
        return currentPlayer.setVideoTextureView(textureView)
    }

    /** @param textureView The texture view to remove from the registered suppliers.
     */
    override fun clearVideoTextureView(textureView: TextureView?) {
        return currentPlayer.clearVideoTextureView(textureView)
    }

    /**
     * Gets the size of the video.
     *
     *
     * The video's width and height are `0` if there is no video or its size has not
     * been determined yet.
     *
     * @see Listener.onVideoSizeChanged
     */
    override fun getVideoSize(): VideoSize {
        return currentPlayer.videoSize
    }

    /**
     * Returns the size of the surface on which the video is rendered.
     *
     * @return The surface size when its dimensions are known, or [Size.UNKNOWN] otherwise.
     */
    override fun getSurfaceSize(): Size {
        return currentPlayer.surfaceSize
    }

    override fun getCurrentCues(): CueGroup {
        return currentPlayer.currentCues
    }

    /**
     * Returns information about the playback device.
     */
    override fun getDeviceInfo(): DeviceInfo {
        return currentPlayer.deviceInfo
    }

    /** Gets the current volume of the device.  */
    override fun getDeviceVolume(): Int {
        return currentPlayer.deviceVolume
    }

    /** Gets whether the device is muted or not.  */
    override fun isDeviceMuted(): Boolean {
        return currentPlayer.isDeviceMuted
    }

    /**
     * Device volume calls go to the active player. While casting this targets the cast device
     * rather than the phone.
     */
    override fun setDeviceVolume(volume: Int) {
        return currentPlayer.setDeviceVolume(volume)
    }

    override fun setDeviceVolume(volume: Int, flags: Int) {
        return currentPlayer.setDeviceVolume(volume, flags)
    }

    override fun increaseDeviceVolume() {
        return currentPlayer.increaseDeviceVolume()
    }

    override fun increaseDeviceVolume(flags: Int) {
        currentPlayer.increaseDeviceVolume(flags)
    }

    override fun decreaseDeviceVolume() {
        return currentPlayer.decreaseDeviceVolume()
    }

    override fun decreaseDeviceVolume(flags: Int) {
        currentPlayer.decreaseDeviceVolume(flags)
    }

    override fun mute() {
        return currentPlayer.mute()
    }

    override fun unmute() {
        return currentPlayer.unmute()
    }

    override fun setDeviceMuted(muted: Boolean) {
        return currentPlayer.setDeviceMuted(muted)
    }

    override fun setDeviceMuted(muted: Boolean, flags: Int) {
        return currentPlayer.setDeviceMuted(muted, flags)
    }

    override fun setAudioAttributes(
        audioAttributes: AudioAttributes,
        handleAudioFocus: Boolean
    ) {
        return currentPlayer.setAudioAttributes(audioAttributes, handleAudioFocus)
    }

    /**
     * Returns a fixed value whichever player is active: 15000 ms, which is 15 s back.
     */
    override fun getSeekBackIncrement(): Long {
        return SEEK_BACK_INCREMENT_MS
    }

    /**
     * Returns a fixed value whichever player is active: 30000 ms, which is 30 s forward.
     */
    override fun getSeekForwardIncrement(): Long {
        return SEEK_FORWARD_INCREMENT_MS
    }

    /**
     * Seek increments in milliseconds, reported by getSeekBackIncrement and
     * getSeekForwardIncrement.
     */
    companion object {
        const val SEEK_BACK_INCREMENT_MS: Long = 15000
        const val SEEK_FORWARD_INCREMENT_MS: Long = 30000
    }
}
