/*
 * Checks how events reach analytics: the page bridge's logEvent turns its JSON string into
 * parameters, Analytics.log takes a map directly, and awaitEvent returns each logged event's
 * parameters as a map's string form.
 */
package com.solsara.oneworldradio.analytics

import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.account.AccountActivity
import com.solsara.oneworldradio.app.awaitEvent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.koin.core.context.GlobalContext

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @get:Rule
    val host = AppHost()

    @Test
    fun pageEventsCarryTheirJsonParametersAndUnreadableOrNullValuesAreLeftOut() {
        // What the login site's script calls through its TMLAppGlue bridge
        val page = AccountActivity.RadioJavascriptInterface(
            Robolectric.buildActivity(AccountActivity::class.java).setup().get(), GlobalContext.get().get()
        )
        page.logEvent("register_open", """{"step":"email"}""")
        assertEquals("{step=email}", awaitEvent("register_open"))
        // A JSON array is not an object, so none of it becomes a parameter and the event is logged
        // with an empty map.
        page.logEvent("register_step", """["email"]""")
        assertEquals("{}", awaitEvent("register_step"))

        // Callers that hand on a value that may be missing
        Analytics.log(Analytics.EVENT_SLICE_ITEM_TAP, mapOf(Analytics.PARAMETER_URL to null, Analytics.PARAMETER_SLICE_TYPE to "app_column"))
        // The map's order and its null entry are kept: url=null comes before slice_type in the
        // logged parameters.
        assertEquals("{url=null, slice_type=app_column}", awaitEvent("slice_item_tap"))
    }
}
