package com.solsara.oneworldradio

import android.app.Application
import android.content.Intent
import android.os.Process
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.sessions.SessionLifecycleService
import com.solsara.oneworldradio.app.until
import com.solsara.oneworldradio.radio.RadioService
import com.solsara.oneworldradio.radio.stream.StreamManager
import org.junit.rules.ExternalResource
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import timber.log.Timber

/**
 * The host's part of a run, which Android does on a device: the stand-in servers (stubs/), RadioService bound for
 * media3's controllers, and the app's Koin stopped again after each test.
 */
class AppHost : ExternalResource() {
    lateinit var service: ServiceController<RadioService>
    val app: Application get() = ApplicationProvider.getApplicationContext()

    @OptIn(KoinInternalApi::class)
    override fun before() {
        // Android ends the process on an uncaught exception (Crashlytics, which wraps this handler, exits the JVM when
        // there is none): here a coroutine left over from an earlier test's app would end the whole run. Print it.
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: ${e.stackTraceToString()}") }
        // Firebase sessions binds its own service (as Android does); an unbound one crashes a background thread.
        val sessions = Intent(app, SessionLifecycleService::class.java).setAction(Process.myPid().toString()).setPackage(app.packageName)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sessions, sessions.component,
            Robolectric.buildService(SessionLifecycleService::class.java).create().get().onBind(sessions))
        FirebaseApp.initializeApp(app) // as the manifest's FirebaseInitProvider does, which Robolectric doesn't start
        stubs.StubServers.start()
        // koin-compose keeps the first Koin it sees as its default for the whole JVM; a device starts one Koin a
        // process, a run one a test: point the defaults at this test's Koin.
        val default = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
        default.set(LocalKoinApplication, default.get(compositionLocalOf { GlobalContext.get() }))
        default.set(LocalKoinScope, default.get(compositionLocalOf { GlobalContext.get().scopeRegistry.rootScope }))
        service = Robolectric.buildService(RadioService::class.java).create()
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, RadioService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, service.get().onBind(bind))
    }

    @OptIn(KoinInternalApi::class)
    override fun after() {
        // A StreamManager that the test made connects its browser in the background: let it, before the service goes.
        val koin = GlobalContext.get()
        if (koin.instanceRegistry.instances.values.any { it.beanDefinition.primaryType == StreamManager::class && it.isCreated() }) {
            until("StreamManager connected") { koin.get<StreamManager>().isInitialized }
        }
        service.destroy()
        stopKoin()
        Timber.uprootAll() // each start plants its trees, once a process on a device
    }
}
