/*
 * Hosts the account web pages in a WebView and connects them to the app through a JavaScript
 * bridge. On each start the view model turns the launching intent's data into a URL, and the
 * WebView loads it. Page scripts call the bridge object to close the screen, report login and
 * registration results, read settings data, log out or log analytics events. Login, registration,
 * settings and logout calls go through the shared AccountViewModel. The back button walks the
 * WebView's history before leaving the screen.
 */
package com.solsara.oneworldradio.account

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.analytics.Analytics
import dev.chrisbanes.insetter.applySystemWindowInsetsToMargin
import java.io.IOException
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class AccountActivity : FragmentActivity(R.layout.account) {
    private val viewModel: AccountViewModel by viewModel()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // If super.onCreate throws, the screen finishes and returns at once, so the WebView setup
        // below never runs on a half-created activity.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            // Close the screen if it can't be created
            finish()
            return
        }

        with(findViewById<WebView>(R.id.webView)) {
            // Alpha 1 out of 255 gives an almost fully transparent background rather than the
            // WebView's default one.
            setBackgroundColor(Color.argb(1, 0, 0, 0))
            applySystemWindowInsetsToMargin(top = true, bottom = true)

            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false

            // Page scripts reach the bridge's methods through the global object named
            // "TMLAppGlue".
            addJavascriptInterface(RadioJavascriptInterface(this@AccountActivity, viewModel), "TMLAppGlue")

            lifecycleScope.launch {
                // The block is cancelled on stop and runs again each time the activity reaches
                // STARTED, so the URL is fetched and reloaded after every return to the
                // foreground.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch {
                        val url = viewModel.getUrl(intent.data)
                        Timber.d("Opening $url")
                        loadUrl(url)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        with(findViewById<WebView>(R.id.webView)) {
            when {
                // Back pages through the WebView's history first and only closes the activity once
                // there is no earlier page.
                canGoBack() -> goBack()
                else -> super.onBackPressed()
            }
        }
    }

    /**
     * Every bridge method marked with JavascriptInterface can be called from the loaded page, and
     * only those methods are exposed.
     */
    class RadioJavascriptInterface(private val activity: FragmentActivity, private val viewModel: AccountViewModel) {
        @Suppress("unused")
        @JavascriptInterface
        fun onClose() {
            Timber.d("onClose")
            activity.finish()
        }

        @Suppress("unused")
        @JavascriptInterface
        @Throws(IOException::class)
        fun onLoginSuccess(json: String) {
            Timber.d("onLoginSuccess")
            viewModel.onLoginSuccess(json)
        }

        @Suppress("unused")
        @JavascriptInterface
        fun onLoginAbort() {
            Timber.d("onLoginAbort")
            // Aborting login records that onboarding should be skipped.
            viewModel.setSkipOnboarding()
        }

        @Suppress("unused")
        @JavascriptInterface
        @Throws(IOException::class)
        fun onRegisterSuccess(json: String) {
            Timber.d("onRegisterSuccess")
            viewModel.onRegisterSuccess(json)
        }

        @Suppress("unused")
        @JavascriptInterface
        fun onRegisterAbort() {
            Timber.d("onRegisterAbort")
        }

        @Suppress("unused")
        @JavascriptInterface
        fun onEmailConfirmSuccess() {
            Timber.d("onEmailConfirmSuccess")
        }

        @Suppress("unused")
        @JavascriptInterface
        fun onEmailConfirmAbort() {
            Timber.d("onEmailConfirmAbort")
        }

        @Suppress("unused")
        @JavascriptInterface
        fun onPasswordResetSuccess() {
            Timber.d("onPasswordResetSuccess")
        }

        @Suppress("unused")
        @JavascriptInterface
        fun onPasswordResetAbort() {
            Timber.d("onPasswordResetAbort")
        }

        @Suppress("unused")
        @JavascriptInterface
        fun getSettingsData(): String {
            Timber.d("getSettingsData")
            return viewModel.getSettingsData()
        }

        @Suppress("unused")
        @JavascriptInterface
        fun onLogout() {
            Timber.d("onLogout")
            // The logout is deferred until the activity is at least STARTED.
            activity.lifecycleScope.launchWhenStarted { viewModel.onLogout() }
        }

        @Suppress("unused")
        @JavascriptInterface
        fun logEvent(event: String) {
            Analytics.log(event)
        }

        /**
         * This overload differs from the one above only by its extra JSON argument, which is
         * passed to analytics with the event.
         */
        @Suppress("unused")
        @JavascriptInterface
        fun logEvent(event: String, json: String) {
            Analytics.log(event, json)
        }
    }
}
