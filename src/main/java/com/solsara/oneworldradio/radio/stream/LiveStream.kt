/*
 * Models a live radio stream whose playback URL and now-playing details come from remote APIs. On
 * construction it fetches the mount point in the background, saves it to the store, and falls back
 * to the saved copy if the fetch fails. Each non-null mount point starts a loop that polls track
 * metadata every 30 seconds, merges it into the default metadata and publishes the track log. A
 * newer mount point cancels the previous loop, and polling runs only while the metadata flow has
 * subscribers. toMediaItem fetches the mount point again to get a fresh URI and falls back to the
 * last known URL.
 */
package com.solsara.oneworldradio.radio.stream

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.media3.common.MediaItem
import coil.Coil
import coil.request.ImageRequest
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.radio.Station
import com.solsara.oneworldradio.radio.metadata.Base64Image
import com.solsara.oneworldradio.radio.mountpoint.MountPoint
import com.solsara.oneworldradio.radio.mountpoint.MountPointApi
import com.solsara.oneworldradio.radio.mountpoint.MountPointType
import com.solsara.oneworldradio.radio.metadata.MetadataApi
import com.solsara.oneworldradio.radio.metadata.TrackLogItem
import com.solsara.oneworldradio.schedule.radio.RadioScheduleRepo
import com.solsara.oneworldradio.util.Store
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.inject
import timber.log.Timber

abstract class LiveStream(
    @StringRes val labelRes: Int,
    @StringRes typeRes: Int,
    remoteImage: Uri,
    @DrawableRes localImage: Int,
    private val mountPointType: MountPointType,
    val uriPath: String,
    val analyticsChannel: String,
    val station: Station,
    scheduleApiPath: String,
) : Stream()
{

    private val mountPointApi: MountPointApi by inject()
    private val metadataApi: MetadataApi by inject()
    private val scheduleRepo = RadioScheduleRepo(station, scheduleApiPath)
    private val store: Store by inject()

    // Polling interval for metadata, in milliseconds
    private val metadataRefreshInterval = 30_000L

    /**
     * mediaId is a getter over the class name, so it is safe to read here; the key is the same for
     * every instance of one subclass.
     */
    private val keyMountPoint = "mountPoint_${this.mediaId}"

    private val mountPointFlow: MutableStateFlow<MountPoint?>

    private val trackLog = MutableStateFlow(listOf<TrackLogItem>())

    init
    {
        // The fallback in the coroutine below assigns this flow, so the flow must exist before the
        // launch. The flow starts as null, so no polling begins until a mount point arrives.
        mountPointFlow = MutableStateFlow(null)
        GlobalScope.launch()
        {
            try
            {
                refreshMountPoint()
            }
            catch (exception: Exception)
            {
                Timber.e(exception)
                // If nothing was saved, the read gives null and the flow stays empty until getUri
                // later succeeds.
                mountPointFlow.value = store.read(this@LiveStream.keyMountPoint, MountPoint::class.java)
            }
        }
    }

    val trackLogFlow: Flow<List<TrackLogItem>> = trackLog

    /**
     * Built once on first use. The !! throws if the drawable resource cannot be loaded.
     */
    override val defaultMetadata: LiveMetadata by lazy()
    {
        LiveMetadata(
            stream = LiveStreamMetadata(
                title = context.getString(labelRes),
                suffix = context.getString(typeRes).uppercase(Locale.ROOT),
                logoUri = remoteImage,
                bitmap = ContextCompat.getDrawable(context, localImage)!!.toBitmap()
            ),
            pillIconColor = if (typeRes == R.string.stream_type_live) Color.Red else null,
            miniPlayerPillText = when (typeRes)
            {
                // For a live stream this gives "LIVE • " followed by the label; any other type
                // shows only the label.
                R.string.stream_type_live -> "${context.getString(typeRes).uppercase(Locale.ROOT)} • ${context.getString(labelRes)}"
                else -> context.getString(labelRes)
            }
        )
    }

    /**
     * transformLatest restarts polling for each new mount point. The StateFlow holds only distinct
     * values, so an unchanged mount point does not restart it. stateIn with WhileSubscribed stops
     * the loop when the last collector leaves and starts with defaultMetadata.
     */
    override val metadataFlow: StateFlow<LiveMetadata> = mountPointFlow.filterNotNull().transformLatest()
    {
        emitAll(flow()
        {
            Timber.d("Started polling metadata for $mediaId using tag ${it.tag}")
            // Counts every attempt, including failed ones, and is used only in log lines.
            var emissionCount = 0
            while (true)
            {
                emissionCount++
                try
                {
                    val metadata = metadataApi.getMetadata(it.tag, mountPointType)
                    Timber.d("Received metadata for $mediaId from API ($emissionCount) using tag ${it.tag}")
                    // Each emission copies the default metadata and replaces only the track
                    // section, so the stream title and logo always come from resources.
                    defaultMetadata.let()
                    { defaultMetadata ->
                        emit(defaultMetadata.copy(
                            track = LiveTrackMetadata(
                                track = metadata.title,
                                artist = metadata.artist,
                                show = metadata.show,
                                bitmap = metadata.base64image?.let()
                                { image ->
                                    getBitmap(image)
                                }
                            )
                        ))
                        // The track log changes only after a successful fetch.
                        trackLog.value = metadata.trackLog
                    }
                }
                catch (exception: Exception)
                {
                    // A failed fetch keeps the last emitted value, and the loop still waits the
                    // full interval before retrying.
                    Timber.e(exception)
                }
                delay(metadataRefreshInterval)
            }
        }.onCompletion()
        {
            Timber.d("Stopped polling metadata for $mediaId")
        })
    }.distinctUntilChanged().onEach()
    {
        Timber.d("Metadata for ${this@LiveStream.mediaId} has updated: $it")
    }.stateIn(GlobalScope, SharingStarted.WhileSubscribed(), defaultMetadata)

    val currentShowFlow = scheduleRepo.currentShowFlow

    val visibleScheduleFlow = scheduleRepo.visibleScheduleFlow

    /**
     * The !! throws for anonymous subclasses, because their simpleName is null.
     */
    override val mediaId: String
        get() = this::class.simpleName!!

    val javascriptId
        get() = mountPointType.toString()

    /**
     * Has no URI, so it can be built without a network call.
     */
    fun toDefaultMediaItem(): MediaItem
    {
        Timber.d("toDefaultMediaItem")
        return MediaItem.Builder()
            .setMediaId(mediaId)
            .setMediaMetadata(defaultMetadata.asMediaMetadata)
            .build()
    }

    /**
     * Uses the current metadata value, which is still the default if polling has not started.
     */
    override suspend fun toMediaItem(context: Context): MediaItem
    {
        Timber.d("toMediaItem")
        return MediaItem.Builder()
            .setMediaId(mediaId)
            .setUri(getUri())
            .setMediaMetadata(metadataFlow.value.asMediaMetadata)
            .build()
    }

    /**
     * Returns null only when the API call fails and no mount point was ever loaded or restored.
     */
    private suspend fun getUri(): Uri?
    {
        return try
        {
            refreshMountPoint().url
        }
        catch (exception: Exception)
        {
            mountPointFlow.value?.url
        }
    }

    /**
     * Loads the mount point from the API.
     * It persists the mount point in local storage to be used as a fallback if the API call fails
     */
    private suspend fun refreshMountPoint(): MountPoint
    {
        Timber.d("Loading mount point $mountPointType from server for $mediaId")
        val mountPoint = mountPointApi.getMountPoint(mountPointType)
        // The flow is updated before the store write. If the write throws, the caller's fallback
        // still sees the new URL.
        mountPointFlow.value = mountPoint
        store.write(keyMountPoint, mountPoint, MountPoint::class.java)
        return mountPoint
    }

    internal suspend fun getBitmap(base64Image: Base64Image): Bitmap? = withContext(Dispatchers.IO)
    {
        try
        {
            // Hardware bitmaps are disabled so the pixels stay readable in software, and the size
            // of 500 bounds the decoded image.
            val request = ImageRequest.Builder(context)
                .data(base64Image)
                .allowHardware(false)
                .size(500)
                .build()
            val result = Coil.imageLoader(context)
                .execute(request)
            // If the drawable is null or not a BitmapDrawable, the cast throws and the catch below
            // returns null.
            return@withContext (result.drawable as BitmapDrawable).bitmap
        }
        catch (exception: Exception)
        {
            Timber.e(exception)
            return@withContext null
        }
    }

}
