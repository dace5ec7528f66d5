/*
 * Runs radio playback as a media3 library service: an ExoPlayer wrapped in a ForwardingPlayer
 * backs a MediaLibrarySession that controllers browse, search and play from. Browse and search
 * requests go to StreamManager and OmnyRepo on coroutines and come back as futures, while
 * onSetMediaItems resolves the chosen item to a stream, sets per-controller commands and rewrites
 * its URI through StreamUriProcessor. onCreate must build the player before the session, because
 * the session wraps it, and onDestroy tears both down after cancelling background work. Two player
 * listeners share service state: one restarts the player after errors with growing delays, and one
 * copies live metadata into the current item while playing.
 */
package com.solsara.oneworldradio.radio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.CommandButton
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.LibraryParams
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession.ConnectionResult
import androidx.media3.session.MediaSession.ConnectionResult.AcceptedResultBuilder
import androidx.media3.session.MediaSession.ControllerInfo
import androidx.media3.session.MediaSession.MediaItemsWithStartPosition
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionCommands
import androidx.media3.session.SessionResult
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.config.PlaylistType
import com.solsara.oneworldradio.error.crash.CrashReporter
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.radio.stream.LiveStream
import com.solsara.oneworldradio.radio.stream.OnDemandStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.guava.asListenableFuture
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

class RadioService : MediaLibraryService() {

    companion object {
        /**
         * A fixed ID, so each new resume notification replaces the previous one instead of
         * stacking.
         */
        private const val NOTIFICATION_ID = 123
        /**
         * The channel for the resume notification; ensureNotificationChannel creates it on first
         * use on API 26 and above.
         */
        private const val CHANNEL_ID = "resume_notification_channel_id"

        /**
         * onGetChildren matches parent IDs against these values, and any other ID is treated as a
         * playlist ID, so playlist IDs must not equal one of these.
         */
        private const val MEDIA_ID_ROOT = "@root@"
        private const val MEDIA_ID_LIVE = "@live@"
        private const val MEDIA_ID_OMNY_NEW = "@new@"
        private const val MEDIA_ID_OMNY_SHOWS = "@shows@"
        private const val MEDIA_ID_OMNY_LIVESETS = "@livesets@"

        /**
         * The custom action strings that seekBackButton and seekForwardButton send and that
         * onCustomCommand matches.
         */
        private const val CUSTOM_COMMAND_SEEK_BACK = "CUSTOM_COMMAND_SEEK_BACK"
        private const val CUSTOM_COMMAND_SEEK_FORWARD = "CUSTOM_COMMAND_SEEK_FORWARD"
    }

    /**
     * Koin resolves these lazily on first access, so they are only available once the
     * application's Koin module is started.
     */
    private val streamManager: StreamManager by inject()
    private val streamUriProcessor: StreamUriProcessor by inject()
    private val crashReporter: CrashReporter by inject()
    private val omnyRepo: OmnyRepo by inject()

    private val librarySessionCallback = RadioLibrarySessionCallback()
    private val syncMetadataWhilePlayingListener = SyncMetadataWhilePlayingListener()

    /**
     * Retry state for scheduleStreamRestart, reset to 0 on STATE_READY or when retries run out.
     */
    private val maxRetryAttempts = 5
    private var restartPlayerJob: Job? = null
    private var restartAttemptsDone = 0

    /**
     * Assigned in initializeSessionAndPlayer from onCreate; onTaskRemoved and onDestroy read them
     * and would throw if called before that.
     */
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var mediaLibrarySession: MediaLibrarySession

    /**
     * Built lazily because getString needs the service's context, which field initializers run too
     * early to use.
     */
    private val seekBackButton by lazy {
        CommandButton.Builder()
            .setDisplayName(getString(R.string.button_seek_back))
            .setIconResId(R.drawable.seek_back)
            .setSessionCommand(SessionCommand(CUSTOM_COMMAND_SEEK_BACK, Bundle.EMPTY))
            .build()
    }

    private val seekForwardButton by lazy {
        CommandButton.Builder()
            .setDisplayName(getString(R.string.button_seek_forward))
            .setIconResId(R.drawable.seek_forward)
            .setSessionCommand(SessionCommand(CUSTOM_COMMAND_SEEK_FORWARD, Bundle.EMPTY))
            .build()
    }

    /**
     * The session and player must exist before the listener is set, since onGetSession hands out
     * mediaLibrarySession.
     */
    override fun onCreate() {
        Timber.d("onCreate()")
        super.onCreate()
        initializeSessionAndPlayer()
        setListener(MediaSessionServiceListener())
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession =
        mediaLibrarySession

    /**
     * When the user swipes the app away, the service keeps running only if playback is wanted, so
     * a paused player does not keep it alive.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.d("onTaskRemoved()")
        if (!exoPlayer.playWhenReady) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        Timber.d("onDestroy()")
        // Cancelled first so that a pending restart job cannot call prepare and play on a player
        // released just below.
        cancelScheduledStreamRestart()
        exoPlayer.removeListener(syncMetadataWhilePlayingListener)
        // Stops a running metadata collector, as a pause does, so that it doesn't outlive the service.
        syncMetadataWhilePlayingListener.onIsPlayingChanged(false)
        exoPlayer.release()
        mediaLibrarySession.release()
        clearListener()
        super.onDestroy()
    }

    private fun initializeSessionAndPlayer() {
        // Passing true to setAudioAttributes makes ExoPlayer handle audio focus, and it pauses
        // when headphones are unplugged.
        exoPlayer = ExoPlayer.Builder(this)
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .setHandleAudioBecomingNoisy(true)
            .setSeekBackIncrementMs(ForwardingPlayer.SEEK_BACK_INCREMENT_MS)
            .setSeekForwardIncrementMs(ForwardingPlayer.SEEK_FORWARD_INCREMENT_MS)
            .build()
        // The metadata listener sits on the raw ExoPlayer, while the restart listener sits on the
        // forwarding player that the session exposes.
        exoPlayer.addListener(syncMetadataWhilePlayingListener)

        // The lambda reads streamManager.currentStream on each call, so the forwarding player
        // always sees the stream chosen most recently.
        val forwardingPlayer = ForwardingPlayer(applicationContext, exoPlayer, { streamManager.currentStream })
        forwardingPlayer.addListener(restartPlayerListener)


        val intent = Intent(this, RadioActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(this).addNextIntent(intent)
        // Tapping the session, for example in the media notification, opens RadioActivity through
        // this pending intent.
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        mediaLibrarySession = MediaLibrarySession
            .Builder(this, forwardingPlayer, librarySessionCallback)
            .setSessionActivity(resultPendingIntent)
            .build()
    }

    /**
     * An error schedules a restart, buffering cancels a pending one since the player is already
     * loading again, and reaching READY resets the attempt count.
     */
    private val restartPlayerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            error.cause?.let { crashReporter.logException(it) }
            scheduleStreamRestart()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    cancelScheduledStreamRestart()
                }
                Player.STATE_READY -> {
                    restartAttemptsDone = 0
                }
            }
        }
    }

    /**
     * The delay grows with the square of the attempt: attempts 1 to 5 wait 1, 4, 9, 16 and 25
     * seconds. A sixth consecutive error gives up and resets the counter, so the next error starts
     * again at one second.
     */
    private fun scheduleStreamRestart() {
        if (restartAttemptsDone >= maxRetryAttempts) {
            crashReporter.logBreadcrumb("Giving up restart of player after $maxRetryAttempts attempts")
            restartAttemptsDone = 0
            return
        }
        restartAttemptsDone++
        val delay = restartAttemptsDone * restartAttemptsDone * 1000L
        crashReporter.logBreadcrumb("Scheduling attempt $restartAttemptsDone restart of player in $delay ms...")
        restartPlayerJob = GlobalScope.launch {
            delay(delay)
            crashReporter.logBreadcrumb("Attempt $restartAttemptsDone to restart player after scheduled delay...")
            // Player calls are moved to the main thread because the player is used from the
            // application thread, while the delay runs on GlobalScope's default dispatcher.
            withContext(Dispatchers.Main) {
                mediaLibrarySession.player.prepare()
                mediaLibrarySession.player.play()
            }
        }
    }

    /**
     * Does nothing when no restart is pending.
     */
    private fun cancelScheduledStreamRestart() {
        restartPlayerJob?.let {
            it.cancel()
            restartPlayerJob = null
            Timber.d("Cancelled scheduled restart of player...")
        }
    }

    /**
     * Answers session requests from controllers: connection rights, custom commands, resumption,
     * browsing, search and media item resolution.
     */
    inner class RadioLibrarySessionCallback : MediaLibrarySession.Callback {

        override fun onConnect(
            session: MediaSession,
            controller: ControllerInfo
        ): ConnectionResult {
            // The media notification controller gets every player command except timeline access
            // and seek-to-previous, plus the two custom seek commands, and any other controller
            // gets the default result.
            if (session.isMediaNotificationController(controller)) {
                val availablePlayerCommands = Player.Commands.Builder().addAllCommands()
                    .remove(Player.COMMAND_GET_TIMELINE)
                    .remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                    .build()

                val availableSessionCommands =
                    ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                        .add(seekBackButton.sessionCommand!!)
                        .add(seekForwardButton.sessionCommand!!)
                        .build()

                return AcceptedResultBuilder(session)
                    .setAvailablePlayerCommands(availablePlayerCommands).setAvailableSessionCommands(availableSessionCommands)
                    .build()
            }
            return super.onConnect(session, controller)
        }

        /**
         * Only the two seek actions are handled and answered with success; any other action falls
         * through to the default handling.
         */
        override fun onCustomCommand(
            session: MediaSession,
            controller: ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle
        ): ListenableFuture<SessionResult> {
            when (customCommand.customAction) {
                CUSTOM_COMMAND_SEEK_BACK -> {
                    // seekBack and seekForward move by the increments set on the ExoPlayer builder
                    // in initializeSessionAndPlayer.
                    session.player.seekBack()
                }
                CUSTOM_COMMAND_SEEK_FORWARD -> {
                    session.player.seekForward()
                }
                else -> {
                    Timber.w("Ignoring unknown custom command ${customCommand.customAction}")
                    return super.onCustomCommand(session, controller, customCommand, args)
                }
            }
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }

        @Suppress("UnsafeOptInUsageError")
        override fun onPlayerCommandRequest(
            session: MediaSession,
            controller: ControllerInfo,
            playerCommand: Int
        ): Int {
            // Records the package of whichever controller issues each player command, before the
            // default handling decides whether to allow it.
            streamManager.setControllerPackageName(controller.packageName)
            return super.onPlayerCommandRequest(session, controller, playerCommand)
        }

        /**
         * Resumption rebuilds a single item from the current stream at position 0 with start index
         * -1; if that item has no localConfiguration, and so no URI, an empty list is returned and
         * nothing resumes.
         */
        override fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: ControllerInfo
        ): ListenableFuture<MediaItemsWithStartPosition> {
            return GlobalScope.async {
                val stream = streamManager.currentStream
                val mediaItem = stream.toMediaItem(applicationContext)
                if (mediaItem.localConfiguration == null) {
                    Timber.d("Current MediaItem ${mediaItem.mediaId} does not have a valid localConfiguration. Not resuming playback.")
                    return@async MediaItemsWithStartPosition(emptyList(), -1, 0)
                }
                Timber.d("Resuming playback with MediaItem ${mediaItem.mediaId}")
                MediaItemsWithStartPosition(
                    listOf(mediaItem),
                    -1,
                    0
                )
            }.asListenableFuture()
        }

        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: ControllerInfo,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<MediaItem>> {
            Timber.d("Returning library root requested by ${browser.packageName}")
            // The root is browsable but not playable, so controllers must ask for its children
            // before anything can play.
            val mediaItem = MediaItem.Builder()
                .setMediaId(MEDIA_ID_ROOT)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setIsBrowsable(true)
                        .setIsPlayable(false)
                        .build()
                )
                .build()
            return Futures.immediateFuture(
                LibraryResult.ofItem(mediaItem, params)
            )
        }

        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            return GlobalScope.async {
                Timber.d("Getting children of parent $parentId ($params) requested by ${browser.packageName}")
                when (parentId) {
                    MEDIA_ID_ROOT -> {
                        // mutableMapOf keeps insertion order, so the folders appear as live,
                        // shows, live sets, then new, each titled with its string upper-cased.
                        val tabs = mutableMapOf<String, Int>(
                            MEDIA_ID_LIVE to R.string.library_folder_live,
                            MEDIA_ID_OMNY_SHOWS to R.string.library_folder_ondemand_shows,
                            MEDIA_ID_OMNY_LIVESETS to R.string.library_folder_ondemand_livesets,
                            MEDIA_ID_OMNY_NEW to R.string.library_folder_ondemand_new
                        )
                        LibraryResult.ofItemList(tabs.map {
                            val mediaMetaData = MediaMetadata.Builder()
                                .setTitle(getString(it.value).uppercase())
                                .setIsBrowsable(true)
                                .setIsPlayable(false)
                                .build()
                            return@map MediaItem.Builder().setMediaId(it.key)
                                .setMediaMetadata(mediaMetaData).build()

                        }, params)
                    }
                    MEDIA_ID_LIVE -> {
                        // Each live stream becomes its default media item.
                        val liveStreams = streamManager.liveStreams
                        val mediaItems = liveStreams.map {
                            it.toDefaultMediaItem()
                        }
                        Timber.d("Returning ${mediaItems.size} items for parent $parentId")
                        LibraryResult.ofItemList(mediaItems, params)
                    }
                    MEDIA_ID_OMNY_NEW -> {
                        // OmnyRepo supplies the new clips, each converted with the service as
                        // context.
                        val newClips = omnyRepo.getNewClips()
                        val mediaItems = newClips.map {
                            it.toMediaItem(this@RadioService)
                        }
                        Timber.d("Returning ${mediaItems.size} clips for parent $parentId")
                        LibraryResult.ofItemList(mediaItems, params)
                    }
                    MEDIA_ID_OMNY_SHOWS -> {
                        // Show and live set folders list playlists of the matching PlaylistType,
                        // and opening one comes back here through the else branch with the
                        // playlist's ID.
                        val shows = omnyRepo.getPlaylists(PlaylistType.Show)
                        val mediaItems = shows.map {
                            it.toMediaItem()
                        }
                        Timber.d("Returning ${mediaItems.size} show playlists for parent $parentId")
                        LibraryResult.ofItemList(mediaItems, params)
                    }
                    MEDIA_ID_OMNY_LIVESETS -> {
                        val shows = omnyRepo.getPlaylists(PlaylistType.LiveSet)
                        val mediaItems = shows.map {
                            it.toMediaItem()
                        }
                        Timber.d("Returning ${mediaItems.size} live set playlists for parent $parentId")
                        LibraryResult.ofItemList(mediaItems, params)
                    }
                    else -> {// Get list of clips for playlist with id 'parentId'
                        val clips = omnyRepo.getClipsFromPlaylist(parentId)
                        val mediaItems = clips.map {
                            it.toMediaItem(this@RadioService)
                        }
                        Timber.d("Returning ${mediaItems.size} items for parent $parentId")
                        LibraryResult.ofItemList(mediaItems, params)
                    }
                }
            }.asListenableFuture()
        }

        /**
         * The search runs here only to learn the result count for notifySearchResultChanged; the
         * browser then calls onGetSearchResult, which runs the same search again for the items.
         */
        override fun onSearch(
            session: MediaLibrarySession,
            browser: ControllerInfo,
            query: String,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<Void>> {
            val future = GlobalScope.async {
                Timber.d("Searching for '$query' requested by ${browser.packageName}")
                val mediaItems = streamManager.searchMediaItems(query)
                Timber.d("Returning ${mediaItems.size} search results")
                session.notifySearchResultChanged(
                    browser,
                    query,
                    mediaItems.size,
                    params
                )
                LibraryResult.ofVoid()
            }
            return future.asListenableFuture()
        }

        override fun onGetSearchResult(
            session: MediaLibrarySession,
            browser: ControllerInfo,
            query: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            // The page and pageSize arguments do not shape the result: the whole match list is
            // returned as it stands.
            return GlobalScope.async {
                Timber.d("Searching for '$query' requested by ${browser.packageName}")
                val mediaItems = streamManager.searchMediaItems(query)
                Timber.d("Returning ${mediaItems.size} search results")
                LibraryResult.ofItemList(mediaItems, params)
            }.asListenableFuture()
        }

        /**
         * Only the first requested item counts, and the list is expected to hold at least one. A
         * non-empty media ID is used as it stands; otherwise a search query picks the best match,
         * for example "jazz" plays the first search hit, and with neither the first live stream
         * plays.
         */
        override fun onSetMediaItems(
            mediaSession: MediaSession,
            controller: ControllerInfo,
            mediaItems: MutableList<MediaItem>,
            startIndex: Int,
            startPositionMs: Long
        ): ListenableFuture<MediaItemsWithStartPosition> {
            val future = GlobalScope.async {
                val mediaId = mediaItems[0].mediaId
                val searchQuery = mediaItems[0].requestMetadata.searchQuery
                val mediaItem = if (mediaId.isNotEmpty()) {
                    Timber.d("Setting media item using mediaId '$mediaId' requested by ${controller.packageName}")
                    mediaItems[0]
                } else if (searchQuery.isNullOrEmpty()) {
                    // We received neither, so play first live stream station
                    Timber.d("Setting media item to default live stream requested by ${controller.packageName}")
                    streamManager.liveStreams.first().toDefaultMediaItem()
                } else {
                    Timber.d("Setting media item using search query '$searchQuery' requested by ${controller.packageName}")
                    // A search query was received, so play the best match
                    streamManager.searchMediaItems(searchQuery).firstOrNull()
                }
                // A search with no hits ends here with an empty list, so nothing plays.
                mediaItem ?: return@async MediaItemsWithStartPosition(mutableListOf(), 0, 0)

                val stream = streamManager.prepareStreamFromMediaId(mediaItem.mediaId)
                Timber.d("Setting media item to stream $stream")

                // These four commands are the base for both stream types, letting a controller
                // set, read, prepare and toggle the item.
                val playerCommands = Player.Commands.Builder()
                    .add(Player.COMMAND_SET_MEDIA_ITEM)
                    .add(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
                    .add(Player.COMMAND_PREPARE)
                    .add(Player.COMMAND_PLAY_PAUSE)
                // Live streams get no custom buttons and no seeking, while on-demand streams get
                // the seek buttons and seek commands; when the stream is null, neither branch runs
                // and the controller's commands stay as they were.
                if (stream is LiveStream) {
                    mediaSession.setCustomLayout(emptyList())
                    mediaSession.setAvailableCommands(controller, SessionCommands.EMPTY, playerCommands.build())
                } else if (stream is OnDemandStream) {
                    mediaSession.setCustomLayout(ImmutableList.of(seekBackButton, seekForwardButton))
                    val sessionCommands = SessionCommands.Builder().add(seekBackButton.sessionCommand!!).add(seekForwardButton.sessionCommand!!).build()
                    playerCommands
                        .add(Player.COMMAND_SEEK_BACK)
                        .add(Player.COMMAND_SEEK_FORWARD)
                        .add(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)
                    mediaSession.setAvailableCommands(controller, sessionCommands, playerCommands.build())
                }

                if (stream == null) {
                    Timber.e("No stream found for media item '${mediaItem.mediaId}'")
                    MediaItemsWithStartPosition(mutableListOf(), 0, 0)
                } else {
                    // The stream's URI is passed with the item's "KEY_SHOW" extra, which may be
                    // null, to streamUriProcessor, and the result replaces it; the stream's item
                    // must carry a localConfiguration, or the !! throws.
                    val streamMediaItem = stream.toMediaItem(applicationContext)
                    val preprocessedMediaItem =
                        streamMediaItem
                            .buildUpon().setUri(streamUriProcessor.generate(streamMediaItem.localConfiguration!!.uri, streamMediaItem.mediaMetadata.extras?.getString("KEY_SHOW"))).build()
                    Timber.d("Adding MediaItem with URI ${preprocessedMediaItem.localConfiguration?.uri}")
                    MediaItemsWithStartPosition(
                        mutableListOf(preprocessedMediaItem),
                        0,
                        stream.initialPosition ?: 0
                    )
                }
            }
            return future.asListenableFuture()
        }
    }

    /**
     * While the player is playing, collects StreamManager's metadata flow and writes each update
     * into the current item. Pausing cancels the collection, and onCompletion logs when it stops.
     */
    inner class SyncMetadataWhilePlayingListener : Player.Listener {

        private var metadataJob: Job? = null

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                // Each change to playing starts a fresh collection job and keeps only the newest
                // in metadataJob.
                metadataJob = GlobalScope.launch {
                    Timber.d("Started observing meta data changes")
                    streamManager.observeMetadata().onCompletion {
                        Timber.d("Stopped observing meta data changes")
                    }.collect { metadata ->
                        Timber.d("Received metadata $metadata")
                        // The artwork URI is cleared, so no artwork from the metadata flow reaches
                        // the player.
                        val mediaMetadata = metadata.asMediaMetadata
                            .buildUpon()
                            .setArtworkUri(null)
                            .build()
                        withContext(Dispatchers.Main) {
                            // Index 0 is replaced because onSetMediaItems and resumption hand the
                            // player exactly one item; with no current item, the update is
                            // dropped.
                            exoPlayer.currentMediaItem?.let { mediaItem ->
                                exoPlayer.replaceMediaItem(
                                    0,
                                    mediaItem.buildUpon().setMediaMetadata(mediaMetadata).build()
                                )
                            }
                        }
                    }
                }
            } else {
                metadataJob?.cancel()
            }
        }
    }

    /**
     * Receives service events from media3; here only the case where starting the foreground
     * service is refused.
     */
    private inner class MediaSessionServiceListener : MediaSessionService.Listener {

        /**
         * This method is only required to be implemented on Android 12 or above when an attempt is
         * made by a media controller to resume playback when the {@link MediaSessionService} is in
         * the background.
         */
        @RequiresApi(Build.VERSION_CODES.S)
        @UnstableApi
        override fun onForegroundServiceStartNotAllowedException() {
            // Instead of playing, posts a notification that opens RadioActivity when tapped and
            // dismisses itself after the tap.
            val notificationManagerCompat = NotificationManagerCompat.from(this@RadioService)
            ensureNotificationChannel(notificationManagerCompat)
            val pendingIntent =
                TaskStackBuilder.create(this@RadioService).run {
                    addNextIntent(Intent(this@RadioService, RadioActivity::class.java))

                    getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                }
            val builder =
                NotificationCompat.Builder(this@RadioService, CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.media3_notification_small_icon)
                    .setContentTitle(getString(R.string.resume_notification_title))
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(getString(R.string.resume_notification_text))
                    )
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
            notificationManagerCompat.notify(NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * Below API 26 there are no channels, and an existing channel is left untouched, so the
     * channel is created at most once.
     */
    private fun ensureNotificationChannel(notificationManagerCompat: NotificationManagerCompat) {
        if (Util.SDK_INT < 26 ||
            notificationManagerCompat.getNotificationChannel(CHANNEL_ID) != null
        ) {
            return
        }

        val channel =
            NotificationChannel(
                CHANNEL_ID,
                getString(R.string.resume_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        notificationManagerCompat.createNotificationChannel(channel)
    }
}
