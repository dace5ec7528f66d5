/*
 * Starts the app. onCreate sets up the build type and starts Koin with the flavor, build-type, app
 * and REST modules. It then creates notification channels, asks Play services to update the
 * security provider, initializes Mavericks and records OS and app version changes as analytics
 * events. The class also acts as Coil's image loader factory. The rest of the file declares Koin
 * modules: APP_MODULE wires Moshi, storage, the database, repositories and streams; REST_MODULE
 * builds the shared OkHttp client and the Cognito API; the get…Module functions build Retrofit
 * APIs for live radio, Omny and Prismic.
 */
package com.solsara.oneworldradio.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.room.Room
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
import com.solsara.oneworldradio.account.AccountRepo
import com.solsara.oneworldradio.account.AccountViewModel
import com.solsara.oneworldradio.account.api.CognitoApi
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.article.ArticleApi
import com.solsara.oneworldradio.article.ArticleRepo
import com.solsara.oneworldradio.cache.DiskCache as AppDiskCache
import com.solsara.oneworldradio.config.ConfigApi
import com.solsara.oneworldradio.config.ConfigRepo
import com.solsara.oneworldradio.data.Database
import com.solsara.oneworldradio.error.crash.CrashReporter
import com.solsara.oneworldradio.omny.OmnyApi
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.prismic.MasterRef
import com.solsara.oneworldradio.prismic.PrismicApi
import com.solsara.oneworldradio.prismic.PrismicArticleApi
import com.solsara.oneworldradio.prismic.PrismicConfigApi
import com.solsara.oneworldradio.prismic.PrismicSliceApi
import com.solsara.oneworldradio.prismic.model.PrismicArticlePrimaryTextType
import com.solsara.oneworldradio.prismic.model.PrismicArticleSliceType
import com.solsara.oneworldradio.prismic.model.PrismicArticleVariation
import com.solsara.oneworldradio.prismic.model.PrismicCardType
import com.solsara.oneworldradio.prismic.model.PrismicConfigSliceVariation
import com.solsara.oneworldradio.prismic.model.PrismicDocType
import com.solsara.oneworldradio.prismic.model.PrismicLinkType
import com.solsara.oneworldradio.prismic.model.PrismicSliceType
import com.solsara.oneworldradio.prismic.model.PrismicSliceVariation
import com.solsara.oneworldradio.prismic.model.PrismicSpanType
import com.solsara.oneworldradio.push.NotificationUtil
import com.solsara.oneworldradio.radio.OnDemandPositionStorage
import com.solsara.oneworldradio.radio.StreamUriProcessor
import com.solsara.oneworldradio.radio.metadata.Base64Image
import com.solsara.oneworldradio.radio.metadata.MetadataApi
import com.solsara.oneworldradio.radio.mountpoint.MountPointApi
import com.solsara.oneworldradio.radio.stream.AnthemsStream
import com.solsara.oneworldradio.radio.stream.DaybreakSessionsStream
import com.solsara.oneworldradio.radio.stream.OneWorldRadioStream
import com.solsara.oneworldradio.radio.stream.StreamManager
import com.solsara.oneworldradio.schedule.ScheduleApi
import com.solsara.oneworldradio.slice.Alignment
import com.solsara.oneworldradio.slice.SliceApi
import com.solsara.oneworldradio.slice.SliceRepo
import com.solsara.oneworldradio.slice.SliceTheme
import com.solsara.oneworldradio.util.Base64ImageFetcher
import com.solsara.oneworldradio.util.Base64ImageKeyer
import com.solsara.oneworldradio.util.Converters
import com.solsara.oneworldradio.util.NetworkObserver
import com.solsara.oneworldradio.util.PrismicToCdnInterceptor
import com.solsara.oneworldradio.util.Store
import com.solsara.oneworldradio.widget.Widgets
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create
import timber.log.Timber

/**
 * Entry point of the app.
 */
class RadioApp : Application(), ImageLoaderFactory {
    /**
     * Injected lazily through Koin, so neither property may be read before startKoin has run in
     * onCreate.
     */
    private val crashReporter: CrashReporter by inject()
    private val store: Store by inject()
    /**
     * Store keys that hold the app and OS versions seen at the previous launch, compared on the
     * next launch.
     */
    private val keyPrevAppVersion = "appVersion"
    private val keyPrevOsVersion = "osVersion"

    override fun onCreate() {
        super.onCreate()
        BuildType.setup(this)
        // Module lists are merged with set union, so a module object that appears in more than one
        // list is registered only once.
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

        // This first access to crashReporter resolves it from Koin, which is why it comes after
        // startKoin.
        crashReporter.logBreadcrumb("CrashReporter initialized")

        try {
            // The install runs asynchronously. A failure reported to the listener is only recorded
            // as a breadcrumb, an exception thrown here goes only to Timber, and startup continues
            // in both cases.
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

        // Both checks launch background coroutines that are not awaited, so onCreate returns
        // before they finish.
        logOsUpdate()
        logAppUpdate()
    }

    /**
     * Logs app_updated only when a stored version exists and differs from the hard-coded current
     * one, so a first install, with nothing stored, logs nothing. It then stores the current
     * version, so each change fires once. Example: stored "11.0" logs previous_version=11.0, then
     * "11.1" is written.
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

    /**
     * Builds the loader Coil uses for images in this app. It has its own OkHttp client, disk cache
     * and memory cache, separate from the Koin client.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .okHttpClient {
                // This client has only the Prismic-to-CDN interceptor. It sends no Accept-Language
                // header and does not share the 100 MiB response cache.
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
                // Caps in-memory image caching at a quarter of the memory Coil sizes its cache
                // against.
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25)
                    .build()
            }
            .crossfade(true)
            .components {
                // The keyer and fetcher let Base64Image values be cached and loaded as images.
                add(Base64ImageKeyer(), Base64Image::class.java)
                add(Base64ImageFetcher.Factory(), Base64Image::class.java)

                // Animated images use ImageDecoder on API 28 (P) and above and GifDecoder on older
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }

    /**
     * Same pattern as the app version check, keyed on Build.VERSION.RELEASE. For example, stored
     * "13" and current "14" logs os_updated with previous_version=13.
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

/**
 * Process-wide DataStore for the "user.data" preferences file. A corrupted file is replaced with
 * empty preferences instead of failing reads, which loses all stored values.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "user.data",
    corruptionHandler = ReplaceFileCorruptionHandler(produceNewData = { emptyPreferences() })
)

val APP_MODULE = module {

    // Shared Moshi that registers the Converters adapters plus one enum adapter per model enum.
    // Unknown JSON strings map to a fallback instead of throwing. Alignment, PrismicLinkType,
    // SliceTheme and the two variation enums fall back to a fixed constant; for example, an
    // unknown theme decodes as SliceTheme.Blue. The others, which use a null fallback with
    // nullSafe, decode unknown or null values as null.
    single<Moshi> {
        Moshi.Builder()
            .add(get<Converters>())
            .add(
                Alignment::class.java,
                EnumJsonAdapter.create(Alignment::class.java).withUnknownFallback(Alignment.Center)
            )
            .add(
                PrismicCardType::class.java,
                EnumJsonAdapter.create(PrismicCardType::class.java).withUnknownFallback(null).nullSafe()
            )
            .add(
                PrismicDocType::class.java,
                EnumJsonAdapter.create(PrismicDocType::class.java).withUnknownFallback(null).nullSafe()
            )
            .add(
                PrismicLinkType::class.java,
                EnumJsonAdapter.create(PrismicLinkType::class.java).withUnknownFallback(PrismicLinkType.Any)
            )
            .add(
                PrismicSliceType::class.java,
                EnumJsonAdapter.create(PrismicSliceType::class.java).withUnknownFallback(null).nullSafe()
            )
            .add(
                SliceTheme::class.java,
                EnumJsonAdapter.create(SliceTheme::class.java).withUnknownFallback(SliceTheme.Blue)
            )
            .add(
                PrismicSliceVariation::class.java,
                EnumJsonAdapter.create(PrismicSliceVariation::class.java).withUnknownFallback(null).nullSafe()
            ).add(
                PrismicArticleSliceType::class.java,
                EnumJsonAdapter.create(PrismicArticleSliceType::class.java).withUnknownFallback(null).nullSafe()
            ).add(
                PrismicArticlePrimaryTextType::class.java,
                EnumJsonAdapter.create(PrismicArticlePrimaryTextType::class.java).withUnknownFallback(null).nullSafe()
            ).add(
                PrismicSpanType::class.java,
                EnumJsonAdapter.create(PrismicSpanType::class.java).withUnknownFallback(null).nullSafe()
            ).add(
                PrismicArticleVariation::class.java,
                EnumJsonAdapter.create(PrismicArticleVariation::class.java)
                    .withUnknownFallback(PrismicArticleVariation.default).nullSafe()
            ).add(
                PrismicConfigSliceVariation::class.java,
                EnumJsonAdapter.create(PrismicConfigSliceVariation::class.java)
                    .withUnknownFallback(PrismicConfigSliceVariation.default).nullSafe()
            )
            .build()
    }

    single { AppDiskCache(get(), get(), "cache") }

    // Migrations 1→2 and 2→3 are applied in order. Any other version change with no migration path
    // drops and recreates the tables, so stored rows are lost.
    single {
        Room.databaseBuilder(
            get<Context>(),
            Database::class.java,
            "tml_data.db"
        ).addMigrations(Database.MIGRATION_1_2)
          .addMigrations(Database.MIGRATION_2_3)
            .fallbackToDestructiveMigration()
            .build()
    }

    // accounts
    factory { AccountViewModel(get(), get()) }
    // AccountRepo is a single instance shared by every AccountViewModel, while each view model is
    // created fresh per request.
    single { AccountRepo() }

    // widgets
    single { Widgets(get()) }

    // network
    single { NetworkObserver(get()) }

    // radio streams
    single { OneWorldRadioStream() }
    single { DaybreakSessionsStream() }
    single { AnthemsStream() }
    // One StreamManager shares the three stream singletons above and the OmnyRepo with every
    // consumer.
    single {
        StreamManager(
            applicationContext = get(),
            oneWorldRadio = get(),
            daybreakSessions = get(),
            anthemsStream = get(),
            omnyRepo = get(),
        )
    }
    single { StreamUriProcessor(get(), get(), get()) }
    single { OnDemandPositionStorage(get()) }

    // shows
    single { OmnyRepo(get(), get(), get(), get(), get()) }

    // config
    single { ConfigRepo(get(), get()) }

    // articles
    single { ArticleRepo(get(), get()) }

    // slices
    single { SliceRepo(get(), get()) }

    // io
    single { Store(get<Context>().dataStore, get()) }
    // A single Converters instance, the same one added to the Moshi builder above.
    single { Converters() }
}

val REST_MODULE = module {

    single {
        // At Level.NONE this interceptor passes calls through without logging anything.
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    // Shared client for every Retrofit API here, with a 100 × 1024 × 1024 byte (100 MiB) response
    // cache. ApiInterceptor is an application interceptor, so it runs once per call, including
    // calls served from the cache. The logging interceptor is a network interceptor, so it sees
    // only requests that reach the network. Read timeout is 15 seconds; other timeouts keep OkHttp
    // defaults.
    single {
        val loggingInterceptor = get<HttpLoggingInterceptor>()
        val apiInterceptor = ApiInterceptor(get())
        OkHttpClient.Builder()
            .cache(Cache(File(androidContext().cacheDir, "okhttp_cache"), 100 * 1024 * 1024))
            .addInterceptor(apiInterceptor)
            .addNetworkInterceptor(loggingInterceptor)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    // account APIs

    single {
        // The Cognito API uses the shared client and the Koin Moshi, so it gets the same enum
        // fallbacks and headers.
        Retrofit.Builder()
            .baseUrl("https://cognito-idp.eu-west-1.amazonaws.com/")
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
            .create<CognitoApi>()
    }
}

/**
 * Each call builds a new module instance, so it should be registered once. The three live radio
 * APIs share the same client and Moshi.
 */
fun getLiveApiModule() = module {

    // live radio APIs

    single {
        Retrofit.Builder()
            .baseUrl("https://playout-mountpoint.radio.example")
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
            .create<MountPointApi>()
    }

    single {
        Retrofit.Builder()
            .baseUrl("https://playout-metadata.radio.example/")
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
            .create<MetadataApi>()
    }

    single {
        Retrofit.Builder()
            .baseUrl("https://schedule-cdn.radio.example/")
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
            .create<ScheduleApi>()
    }
}

/**
 * The Omny API is built the same way, on the shared client and Moshi.
 */
fun getOmnyStudioModule() = module {
    single {
        Retrofit.Builder()
            .baseUrl("https://api.omny.fm/")
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
            .create<OmnyApi>()
    }
}

/**
 * Each Prismic API is registered once as its concrete type and again under its interface by
 * delegating to get of the concrete type. For example, asking for SliceApi or PrismicSliceApi
 * returns the same instance.
 */
fun getPrismicModule() = module {

    single {
        Retrofit.Builder()
            .baseUrl("https://prismic.radio.example/")
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
            .create<PrismicApi>()
    }

    // MasterRef is one shared instance for this module.
    single { MasterRef(get()) }

    single { PrismicSliceApi(get(), get()) }
    single<SliceApi> { get<PrismicSliceApi>() }

    single { PrismicConfigApi(get(), get()) }
    single<ConfigApi> { get<PrismicConfigApi>() }

    single { PrismicArticleApi(get(), get()) }
    single<ArticleApi> { get<PrismicArticleApi>() }
}
