package com.solsara.oneworldradio.app

import android.app.Application
import android.content.Intent
import android.os.Build
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.airbnb.mvrx.Mavericks
import com.google.android.gms.security.ProviderInstaller
import com.solsara.oneworldradio.BuildType
import com.solsara.oneworldradio.Flavor
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.error.crash.CrashReporter
import com.solsara.oneworldradio.push.NotificationUtil
import com.solsara.oneworldradio.radio.metadata.Base64Image
import com.solsara.oneworldradio.util.Base64ImageFetcher
import com.solsara.oneworldradio.util.Base64ImageKeyer
import com.solsara.oneworldradio.util.PrismicToCdnInterceptor
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import timber.log.Timber

/**
 * Entry point of the app.
 */
class RadioApp : Application(), ImageLoaderFactory {
    /**
     * Lazy injection resolves on first access, so these are only usable after startKoin in
     * onCreate.
     */
    private val crashReporter: CrashReporter by inject()
    private val store: Store by inject()
    private val keyPrevAppVersion = "appVersion"
    private val keyPrevOsVersion = "osVersion"

    override fun onCreate() {
        super.onCreate()
        BuildType.setup(this)
        startKoin {
            androidContext(this@RadioApp)
            modules(
                (Flavor.modules union
                    BuildType.modules union
                    listOf(APP_MODULE, REST_MODULE)).toList()
            )
            androidLogger(BuildType.KOIN_LOGGER_LEVEL)
        }

        // create channels for notification in notification tray
        NotificationUtil.setupNotificationChannels(this)

        crashReporter.logBreadcrumb("CrashReporter initialized")

        try {
            // The provider update runs asynchronously. A failure is only recorded as a breadcrumb,
            // and startup goes on. Exceptions thrown synchronously are logged and ignored.
            ProviderInstaller.installIfNeededAsync(
                this,
                object : ProviderInstaller.ProviderInstallListener {
                    override fun onProviderInstalled() {
                    }

                    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                        crashReporter.logBreadcrumb("ProviderInstaller failed with code $errorCode")
                    }
                }
            )
        } catch (e: Exception) {
            Timber.e(e)
        }

        Mavericks.initialize(this)

        // Both checks launch on GlobalScope without being awaited, so they run alongside the rest
        // of startup.
        logOsUpdate()
        logAppUpdate()
    }

    /**
     * On first run nothing is stored yet, so no event is sent and only the version is saved. A
     * stored "11.0" logs app_updated with previous_version=11.0. Writing afterwards means each
     * update is reported once. "11.1" appears three times and must stay identical.
     */
    private fun logAppUpdate() {
        GlobalScope.launch {
            val prevAppVersion = store.read(keyPrevAppVersion, String::class.java)
            Timber.d("App version: previous=$prevAppVersion current=11.1")
            if (prevAppVersion != null && prevAppVersion != "11.1") {
                Analytics.log(Analytics.EVENT_APP_UPDATED, mapOf(Analytics.PARAMETER_PREVIOUS_VERSION to prevAppVersion))
            }

            store.write(keyPrevAppVersion, "11.1", String::class.java)
        }
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .okHttpClient {
                OkHttpClient.Builder()
                    .addInterceptor(PrismicToCdnInterceptor())
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .build()
            }
            .memoryCache {
                // Memory cache may use up to 25% of the memory available to the app.
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25)
                    .build()
            }
            .crossfade(true)
            .components {
                // Keyer and fetcher are both registered for Base64Image so such models can be
                // loaded and cached.
                add(Base64ImageKeyer(), Base64Image::class.java)
                add(Base64ImageFetcher.Factory(), Base64Image::class.java)

                // ImageDecoderDecoder needs API 28. Older devices decode animated images with
                // GifDecoder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }

    /**
     * Same compare-then-store rule as logAppUpdate, keyed on Build.VERSION.RELEASE.
     */
    private fun logOsUpdate() {
        GlobalScope.launch {
            val prevOsVersion = store.read(keyPrevOsVersion, String::class.java)
            val osVersion = Build.VERSION.RELEASE

            Timber.d("OS version: previous=$prevOsVersion current=$osVersion")
            if (prevOsVersion != null && prevOsVersion != osVersion) {
                Analytics.log(Analytics.EVENT_OS_UPDATED, mapOf(Analytics.PARAMETER_PREVIOUS_VERSION to prevOsVersion))
            }

            store.write(keyPrevOsVersion, osVersion, String::class.java)
        }
    }
}
