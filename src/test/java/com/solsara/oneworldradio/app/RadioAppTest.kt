/*
 * Starts the app under Robolectric and inspects what its start left behind. The first test builds
 * every Koin definition. It then waits for the stream manager to connect and for each live
 * stream's MountPoint to reach the Store, and reads the push channel. The second test sends
 * Base64Image data through Coil's shared loader and checks where each result came from. The third
 * test writes older versions into the Store, restarts Koin and onCreate by hand, and reads the
 * analytics events the restart logs.
 */
package com.solsara.oneworldradio.app

import android.app.NotificationManager
import android.os.Build
import coil.Coil
import coil.decode.DataSource
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.radio.metadata.Base64Image
import com.solsara.oneworldradio.radio.mountpoint.MountPoint
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** What RadioApp sets up at start: Koin, the notification channel, Coil's image loader and the version events. */
@RunWith(RobolectricTestRunner::class)
class RadioAppTest {
    @get:Rule
    val host = AppHost()

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyKoinDefinitionResolvesAndThePushChannelExists() {
        // Cleared first because the DataStore outlives each test's Application, so mount points
        // stored by an earlier test cannot satisfy the wait below.
        clearStore()
        val koin = GlobalContext.get()
        // The bean definitions are deduplicated, since one definition can sit under several
        // registry keys. Each is then resolved by its primary type and qualifier, so any
        // definition that cannot be built throws and fails the test.
        koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct().forEach { definition ->
            koin.get<Any>(definition.primaryType, definition.qualifier)
        }
        // StreamManager connects to RadioService, and its live streams keep the mount points they fetch.
        until("StreamManager's browser connected to RadioService") { logged("MediaBrowser is set") }
        val store = koin.get<Store>()
        until("mount points stored") {
            // Store.read suspends, hence runBlocking. Each live stream is looked up under the key
            // mountPoint_ plus its mediaId.
            koin.get<StreamManager>().liveStreams.all { runBlocking { store.read("mountPoint_${it.mediaId}", MountPoint::class.java) } != null }
        }
        val channel = host.app.getSystemService(NotificationManager::class.java).getNotificationChannel("push")
        // A missing channel gives a null name here, so this assertion also catches the case where
        // no channel with id push exists.
        assertEquals("News", channel?.name)
    }

    @Test
    fun imageLoaderDecodesBase64ImagesCachesThemByTextAndRefusesOversizedOnes() {
        // The app's own singleton loader, so the Base64Image support and cache set up at start are
        // the ones exercised.
        val loader = Coil.imageLoader(host.app)
        // execute runs on the IO dispatcher through await, which idles the main looper until the
        // result is ready.
        fun request(base64: String) = await("image") { loader.execute(ImageRequest.Builder(host.app).data(Base64Image(base64)).build()) }
        val pixel = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

        val first = request(pixel) as SuccessResult
        assertEquals(1, first.drawable.intrinsicWidth)
        // The first load is decoded from the request's own data, so its source is MEMORY.
        assertEquals(DataSource.MEMORY, first.dataSource)
        // The same string again comes from the memory cache, which shows the cache key is the text
        // itself.
        assertEquals(DataSource.MEMORY_CACHE, (request(pixel) as SuccessResult).dataSource)
        // A string of 500,001 characters must come back as an ErrorResult rather than a decoded
        // image.
        assertTrue(request("A".repeat(500_001)) is ErrorResult)
    }

    @Test
    fun aNewAppOrOsVersionIsLoggedOnceAtTheNextStart() {
        val store = GlobalContext.get().get<Store>()
        // Blocking read of a stored version string, since Store.read suspends.
        fun stored(key: String) = runBlocking { store.read(key, String::class.java) }
        // This start's own check has run and stored the versions.
        until("versions stored") {
            // Both log lines and both stored values must be present, so this start's check has
            // finished before the test overwrites its results.
            logged("App version: previous=") && logged("OS version: previous=") &&
                stored("appVersion") == "11.1" && stored("osVersion") == Build.VERSION.RELEASE
        }
        runBlocking {
            // Older values are written so the next start finds them as the previous versions.
            store.write("appVersion", "11.0", String::class.java)
            store.write("osVersion", "14", String::class.java)
        }

        // The next start of the process
        stopKoin()
        host.app.onCreate()

        // The events carry the values written above under previous_version.
        assertEquals("{previous_version=11.0}", awaitEvent("app_updated"))
        assertEquals("{previous_version=14}", awaitEvent("os_updated"))
        // The current versions replace the old ones, so a further start would find nothing new to
        // log.
        until("new versions stored") { stored("appVersion") == "11.1" && stored("osVersion") == Build.VERSION.RELEASE }
    }
}
