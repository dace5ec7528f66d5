/*
 * Tracks which stream, live or on-demand, is selected and what its play state is, and drives a
 * Media3 MediaBrowser connected to RadioService to play, pause and seek. On construction it
 * launches coroutines that connect the browser, copy player events into playStateFlow and
 * duration, and replay an autoplay request made before the connection. Every playback call does
 * nothing while mediaBrowser is null, and switches to Main before touching the player. The UI
 * reads state through flows such as observePlayer, which combines the selected stream, play state,
 * metadata and a polled position. While a clip plays, its position is saved to OmnyRepo as it
 * changes.
 */
package com.solsara.oneworldradio.radio.stream

import android.content.ComponentName
import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionToken
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.radio.RadioService
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.util.isTalkBackEnabled
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.*
import timber.log.Timber

/**
 * Manages the details of which stream is currently streaming/playing/remembering its position.
 * The StreamManager is responsible for communicating with the RadioService/MediaSession to
 * accomplish this.
 */
class StreamManager(
  internal val applicationContext: Context,
  private val oneWorldRadio: OneWorldRadioStream,
  private val daybreakSessions: DaybreakSessionsStream,
  private val anthemsStream: AnthemsStream,
  internal val omnyRepo: OmnyRepo,
) {

  /** Access the media session & player **/
  internal var mediaBrowser: MediaBrowser? = null

  /**
   * Set when startAutoPlay runs before the browser connects. Both the connection coroutine and
   * startAutoPlay clear it with compareAndSet, so at most one of them replays the request.
   */
  private val autoPlayPending = AtomicBoolean(false)
  /**
   * Milliseconds between position polls.
   */
  private val positionRefreshInterval = 1000L

  /** So the currently playing stream & playstate can be exposed */
  internal val playStateFlow = MutableStateFlow(PlayState.Idle)
  internal val controllerPackageNameFlow = MutableStateFlow<String?>(null)
  /**
   * The selected stream; inside this class only prepareStream changes it.
   */
  internal val stream: MutableStateFlow<Stream> = MutableStateFlow(oneWorldRadio)
  /**
   * Duration in milliseconds of the selected on-demand item; 0 while unknown.
   */
  internal val duration = MutableStateFlow(0L)
  /**
   * Set by the user-facing togglePlayPause calls; once true, isAutoPlayAllowed returns false.
   */
  internal val userInteractionHappened = MutableStateFlow(false)

  /**
   * Lookups use firstOrNull over this list, so the first match in this order wins.
   */
  val liveStreams: List<LiveStream> by lazy {
    listOf<LiveStream>(oneWorldRadio, anthemsStream, daybreakSessions)
  }

  init {
    GlobalScope.launch {
      // The StateFlow replays its current value first; drop(1) skips that initial false, so only
      // real transitions are reported. For example, Idle→Loading→Playing emits false (dropped),
      // false (suppressed by distinctUntilChanged), then true.
      val isPlayingFlow = playStateFlow
        .map { it == PlayState.Playing }
        .distinctUntilChanged()
        .drop(1)

      isPlayingFlow.collect { isPlaying ->
        Timber.d("Playing changed to $isPlaying for controller ${controllerPackageNameFlow.value}")
        PlayingCollector(this@StreamManager).emit(isPlaying)
      }
    }

    GlobalScope.launch {
      val token = SessionToken(applicationContext, ComponentName(applicationContext, RadioService::class.java))
      // Suspends until the session connects; until then mediaBrowser is null and the playback
      // methods do nothing.
      mediaBrowser = MediaBrowser.Builder(applicationContext, token).buildAsync().await()
      Timber.d("MediaBrowser is set")
      mediaBrowser!!.addListener(object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
          // isPlaying takes priority; buffering maps to Loading; paused, ended and idle all map to
          // Idle.
          playStateFlow.value = when {
            player.isPlaying -> PlayState.Playing
            player.playbackState == Player.STATE_BUFFERING -> PlayState.Loading
            else -> PlayState.Idle
          }
          // Player.duration can be C.TIME_UNSET, which is negative; setDuration clamps it to 0.
          setDuration(player.duration)
        }
      })
      // Replays an autoplay request that arrived before the connection. This must come after
      // mediaBrowser is assigned so that startAutoPlay's own re-check sees the browser.
      if (autoPlayPending.compareAndSet(true, false)) {
        Timber.d("Autoplay is pending. Let's start autoplay again...")
        startAutoPlay()
      }
      // Needs mediaBrowser to be set, because autoSaveOnDemandPositions does nothing while it is
      // null.
      autoSaveOnDemandPositions()
    }

    GlobalScope.launch {
      // Log the playback state
      playStateFlow.collect { Timber.d("Play state is $it") }
    }
  }

  /** Polls the player position while there are subscribers */
  internal val positionFlow: Flow<Position> = flow {
    // Polling starts with the first subscriber and stops when the last one leaves
    // (WhileSubscribed). Replay 1 gives late subscribers the latest Position, and
    // distinctUntilChanged keeps a paused player from re-emitting the same value.
    Timber.d("Started polling position")
    var pollCount = 0
    while (true) {
      pollCount++
      val position = withContext(Main) { mediaBrowser?.currentPosition ?: 0L }
      emit(Position(position, duration.value))
      delay(positionRefreshInterval)
    }
  }.distinctUntilChanged().shareIn(GlobalScope, SharingStarted.WhileSubscribed(), 1)

  fun observeOnDemandStream(): Flow<OnDemandStream?> {
    // Emits null while a live stream is selected.
    return stream.map { it as? OnDemandStream }.distinctUntilChanged()
  }

  val isInitialized get() = mediaBrowser != null

  /** Identity */
  private fun observeStream(): Flow<Stream> {
    return stream
  }

  /** Identity */
  private fun observePlaybackState(): Flow<PlayState> {
    return playStateFlow
  }

  /**
   * Exposes the life-cycle of the contents of a stream.
   * Flow dies when the playing stream is changed.
   */
  fun observePosition(): Flow<Position> {
    // flatMapLatest cancels the previous inner flow when the stream changes. Live streams get a
    // fixed zero Position, so polling only runs for on-demand streams.
    return observeStream().flatMapLatest {
      if (it is LiveStream) flowOf(Position()) else positionFlow
    }.distinctUntilChanged()
  }

  /** Playback **/
  suspend fun playLiveStream(uriPath: String?) {
    Timber.d("Playing livestream for URI path '$uriPath'")
    // An unknown or null path falls back to oneWorldRadio.
    val stream = liveStreams.firstOrNull { it.uriPath == uriPath }
    playLiveStream(stream ?: oneWorldRadio)
  }

  /** Playback **/
  suspend fun playLiveStreamFromJavascriptId(id: String) {
    Timber.d("Playing livestream for javascript ID '$id'")
    val stream = liveStreams.firstOrNull { it.javascriptId == id }
    playLiveStream(stream ?: oneWorldRadio)
  }

  /** Playback **/
  suspend fun playLiveStream(stream: LiveStream) {
    // Only changes the player; the stream flow is not updated here.
    mediaBrowser?.apply {
      withContext(Main) {
        setMediaItem(stream.toDefaultMediaItem())
        prepare()
        play()
      }
    }
  }

  /** Playback **/
  suspend fun playOnDemand(uriPath: String) {
    mediaBrowser?.apply {
      withContext(Main) {
        val currentStream = stream.value
        // The request is ignored only when the same clip is playing. If that clip is paused, the
        // code falls through and sets it again.
        if (currentStream is OnDemandStream && currentStream.mediaId == uriPath && isPlaying) {
          Timber.d("OnDemand item $uriPath is already playing. Ignore play request.")
          return@withContext
        }
        // A clip the repository cannot find leaves the player unchanged.
        getOnDemandStream(uriPath)?.let { onDemand ->
          Timber.d("Playing ondemand $onDemand")
          val mediaItem = onDemand.toMediaItem(applicationContext)
          setMediaItem(mediaItem)
          prepare()
          play()
        }
      }
    }
  }

  /**
   * Exposes the metadata of a stream.
   * Flow dies when the playing stream is changed.
   */
  fun observeMetadata(): Flow<Metadata> {
    return observeStream().flatMapLatest { it.observeMetadata() }
  }

  /** Playback **/
  suspend fun togglePlayPauseOnDemand(clipId: String) {
    mediaBrowser?.apply {
      withContext(Main) {
        // Don't restart playback if it's already playing
        val currentStream = stream.value
        // If the same clip is playing, this pauses it; otherwise it loads the clip and plays it.
        if (currentStream is OnDemandStream && currentStream.mediaId == clipId && isPlaying) {
          Timber.d("OnDemand item $clipId is already playing. Pausing...")
          pause()
        } else {
          // Runs in a separate coroutine, so this function returns before the clip is fetched and
          // playback starts.
          GlobalScope.launch(Main) {
            getOnDemandStream(clipId)?.let { onDemand ->
              setMediaItem(onDemand.toMediaItem(applicationContext))
              prepare()
              play()
            }
          }
        }
      }
    }
  }

  /** Playback **/
  suspend fun playPlaylist(playlistId: String) {
    Timber.d("Playing playlist $playlistId")
    // A null result leaves playback untouched. Because this goes through the toggle, asking for a
    // playlist whose latest clip is already playing pauses it.
    val clip = omnyRepo.getLatestClipFromPlaylist(playlistId)
    if (clip != null) {
      Timber.d("Latest clip of playlist $playlistId is $clip")
      togglePlayPauseOnDemand(clip.id)
    }
  }

  private suspend fun getOnDemandStream(clipId: String): OnDemandStream? {
    omnyRepo.getClip(clipId)?.let { clip ->
      return OnDemandStream(clip)
    }
    return null
  }

  val currentStream: Stream
    get() = stream.value

  fun getLiveStream(station: Station): LiveStream {
    // first throws NoSuchElementException when no live stream has this station.
    return liveStreams.first { it.station == station }
  }

  enum class PlayState {
    Idle, Loading, Playing,
  }

  /**
   * Checks run in order: TalkBack, prior interaction, busy player, then remote config. A failure
   * while loading defaults or fetching yields true.
   */
  suspend fun isAutoPlayAllowed(): Boolean {
    if (applicationContext.isTalkBackEnabled) {
      Timber.d("Auto-play is disabled in when talkback is enabled.")
      return false
    }
    if (userInteractionHappened.value) {
      Timber.d("Auto-play is not allowed because the user already interacted with the player.")
      return false
    }
    // first() on the StateFlow returns its current value at once.
    val state = observePlaybackState().first()
    if (state != PlayState.Idle) {
      Timber.d("Auto-play is not allowed because the player is busy.")
      return false
    }
    Timber.d("Auto-play is decided by remote config...")
    try {
      val remoteConfig = Firebase.remoteConfig
      // Loading the XML defaults first lets getBoolean fall back to them when the fetch supplies
      // no value.
      remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).await()
    } catch (e: Exception) {
      Timber.d(e)
      Timber.d("Defaulting auto-play to true")
      return true
    }
    try {
      Firebase.remoteConfig.fetchAndActivate().await()
    } catch (e: Exception) {
      Timber.d(e)
      Timber.d("Defaulting auto-play to true")
      return true
    }
    try {
      val autoPlay = Firebase.remoteConfig.getBoolean("auto_play")
      Timber.d("Remote config has auto_play = $autoPlay")
      return autoPlay
    } catch (e: Exception) {
      Timber.d(e)
    }
    Timber.d("Defaulting auto-play to true")
    return true
  }


  /** Playback & NAVIGATION **/
  suspend fun togglePlayPause() {
    mediaBrowser?.apply {
      withContext(Main) {
        // Marked before toggling so that any later autoplay request is refused.
        userInteractionHappened.value = true
        togglePlayPauseBlock(this@apply, this@StreamManager)
      }
    }
  }

  /**
   * Live streams are matched first, so their media IDs never reach the repository.
   */
  internal suspend fun getStream(mediaId: String): Stream? {
    // On demand details need a coroutine context
    return liveStreams.firstOrNull { it.mediaId == mediaId }
      ?: getOnDemandStream(mediaId)
  }

  /** UI **/
  suspend fun togglePlayPause(stream: Stream) {
    when (stream) {
      is LiveStream -> {
        // The smart cast to LiveStream selects the LiveStream overload, so this line does not
        // recurse.
        togglePlayPause(stream)
      }
      else -> {
        togglePlayPauseOnDemand(stream.mediaId)
      }
    }
  }

  /** UI **/
  suspend fun togglePlayPause(stream: LiveStream) {
    mediaBrowser?.apply {
      withContext(Main) {
        userInteractionHappened.value = true
        // currentStream is the selected stream. A different station, or the same one while paused,
        // is played; only the same station while playing is paused.
        if (currentStream != stream || !isPlaying) {
          playLiveStream(stream)
        } else {
          Timber.d("Asking media browser to pause")
          pause()
        }
      }
    }
  }

  /** UI **/
  suspend fun pause() {
    mediaBrowser?.apply {
      withContext(Main) {
        // Inside apply, pause() resolves to the MediaBrowser receiver before StreamManager, so
        // this calls the player rather than recursing; the seek methods below work the same way.
        pause()
      }
    }
  }

  /** Playback **/
  suspend fun seekTo(seconds: Int) {
    mediaBrowser?.apply {
      withContext(Main) {
        // Seconds are converted to milliseconds in Long arithmetic, e.g. 90 → 90000, which avoids
        // Int overflow.
        seekTo(seconds * 1000L)
      }
    }
  }

  /** UI **/
  suspend fun seekForward() {
    mediaBrowser?.apply {
      withContext(Main) {
        seekForward()
      }
    }
  }

  /** UI **/
  suspend fun seekBack() {
    mediaBrowser?.apply {
      withContext(Main) {
        seekBack()
      }
    }
  }

  private fun setDuration(duration: Long) {
    // Live streams return early and leave the stored duration as it is.
    if (stream.value is LiveStream) return // We don't need to set the duration for live streams
    Timber.d("Setting duration to $duration")
    this.duration.value = duration.coerceAtLeast(0) // C.TIME_UNSET while unknown
  }

  /**
   * Keeps saving the position of the on demand stream while it plays.
   */
  private fun autoSaveOnDemandPositions() {
    mediaBrowser?.apply {
      GlobalScope.launch(Main) {
        // combine emits on each new stream or position. Zero positions are filtered out, so a
        // fresh start does not overwrite saved progress, and conflate lets a slow save skip stale
        // positions.
        combine(
          stream,
          observePosition().filter { it.position > 0 }.conflate().onEach { Timber.d("Position update $it") },
        ) { stream, position ->
          if (stream is OnDemandStream && isPlaying) {
            omnyRepo.savePosition(stream.mediaId, position.position)
          }
          stream
        }.collect() // Needed for combine to start
      }
    }
  }

  suspend fun prepareStreamFromMediaId(mediaId: String): Stream? {
    // Returns null and changes nothing when the ID matches no stream.
    return getStream(mediaId)?.also { prepareStream(it) }
  }

  private fun prepareStream(stream: Stream) {
    // The stream is set first so that setDuration(0) checks the new stream's type.
    this.stream.value = stream
    this.playStateFlow.value = PlayState.Idle
    this.setDuration(0)
  }

  suspend fun startAutoPlay() {
    mediaBrowser.also { controller ->
      if (controller == null) {
        // The connection coroutine reads this flag after it assigns mediaBrowser.
        autoPlayPending.set(true)
        Timber.d("Autoplay was requested when mediacontroller was not yet ready. Rescheduling...")
        // The browser may have connected since the check above, after its replay found no request.
        if (mediaBrowser != null && autoPlayPending.compareAndSet(true, false)) startAutoPlay()
      } else {
        // Always plays oneWorldRadio and does not consult isAutoPlayAllowed.
        playLiveStream(oneWorldRadio)
        Analytics.log("auto_play")
        Timber.d("Autoplay was requested when mediacontroller was ready.")
      }
    }
  }

  fun observePlayer(): Flow<PlayerState> {
    // combine emits only after each of the four flows has emitted at least once.
    return combine(observeStream(), observePlaybackState(), observeMetadata(), observePosition()) { stream, playState, metadata, position ->
      PlayerState(stream, playState, metadata, position)
    }
  }

  /**
   * Plays the first media item found for a spoken query.
   */
  suspend fun playFromSearch(query: String) {
    // Returns silently before the browser connects.
    val controller = mediaBrowser ?: return

    val results = searchMediaItems(query)
    Timber.d("Found ${results.size} search results")
    results.firstOrNull()?.let { mediaItem ->
      withContext(Main) {
        controller.setMediaItem(mediaItem)
        controller.prepare()
        controller.play()
      }
    }
  }

  suspend fun searchMediaItems(query: String): List<MediaItem> {
    Timber.d("Searching media items for query '$query'")
    // The query may include "play ..." to start a stream
    val cleanedQuery = if (query.startsWith("play ", true)) query.drop(5) else query
    // Live titles are matched by a substring test that ignores case, and live results come first,
    // so playFromSearch prefers a live stream.
    val liveStreamResults = liveStreams
      .filter { it.defaultMetadata.title.contains(cleanedQuery, true) }
      .map { it.toDefaultMediaItem() }
    val onDemandResults = omnyRepo
      .searchClips(cleanedQuery)
      .map { it.toMediaItem(applicationContext) }
    return liveStreamResults + onDemandResults
  }

  data class PlayerState(val stream: Stream, val playState: PlayState, val metadata: Metadata, val position: Position) {
    fun getClipPlayState(clipId: String): PlayState {
      // Only the selected clip reports the real state; every other clip reports Idle.
      return if (stream is OnDemandStream && stream.mediaId == clipId) playState else PlayState.Idle
    }

    fun getPlaylistPlayState(playlistId: String): PlayState {
      // A playlist takes the current state when the selected clip belongs to it.
      return if (stream is OnDemandStream && stream.cwp.clip.playlistIds.contains(playlistId)) playState else PlayState.Idle
    }
  }

  /**
   * Both values are in milliseconds.
   */
  data class Position(val position: Long = 0, val duration: Long = 0)

  fun setControllerPackageName(packageName: String) {
    controllerPackageNameFlow.value = packageName
  }
}
