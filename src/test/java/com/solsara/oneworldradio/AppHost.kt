package com.solsara.oneworldradio

import android.app.Application
import android.content.Intent
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import com.solsara.oneworldradio.radio.RadioService
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The host's part of a run, which Android does on a device: the stand-in servers (stubs/), RadioService bound for
 * media3's controllers, and the app's Koin stopped again after each test.
 */
class AppHost : ExternalResource() {
    lateinit var service: ServiceController<RadioService>
    val app: Application get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        stubs.StubServers.start()
        service = Robolectric.buildService(RadioService::class.java).create()
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, RadioService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, service.get().onBind(bind))
    }

    override fun after() {
        service.destroy()
        stopKoin()
    }
}
