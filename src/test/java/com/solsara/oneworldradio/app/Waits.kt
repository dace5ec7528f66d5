package com.solsara.oneworldradio.app

import android.app.Application
import android.os.Looper
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Idles the main looper (the app's clock) until [condition] holds; network, storage and the player have own threads. */
fun until(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) {
            ShadowLog.getLogs().takeLast(60).forEach { println("${it.tag}: ${it.msg}") } // what the app did meanwhile
            error("Timed out waiting for $what")
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Runs [block] off the main thread and idles the main looper until it is done, as the app's suspend calls may need. */
fun <T> await(what: String, block: suspend () -> T): T {
    val result = GlobalScope.async(Dispatchers.IO) { block() }
    until(what) { result.isCompleted }
    return runBlocking { result.await() }
}

/** Whether the app logged (Timber's tree writes to Robolectric's log) a line that starts with [start]. */
fun logged(start: String) = ShadowLog.getLogs().any { it.msg.startsWith(start) }

/** The app's DataStore outlives each test's Application in Robolectric, so a test that needs a new user clears it. */
fun clearStore() = runBlocking { GlobalContext.get().get<Store>().clear() }

/** The parameters of the first [event] handed to Firebase Analytics (Analytics.log writes each to the log), once logged. */
fun awaitEvent(event: String): String {
    var line: String? = null
    until("$event logged") { line = ShadowLog.getLogs().firstOrNull { it.msg.startsWith("Logging event $event with") }?.msg; line != null }
    return line!!.substringAfter(" with parameters ")
}

/** Forgets the activities that the app has started so far. */
fun Application.drainStartedActivities() {
    while (shadowOf(this).nextStartedActivity != null) Unit
}
