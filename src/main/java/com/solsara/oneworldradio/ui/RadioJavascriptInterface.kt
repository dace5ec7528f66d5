/*
 * Lets page script in a WebView share text and log analytics events through the methods marked
 * @JavascriptInterface.
 */
package com.solsara.oneworldradio.ui

import android.content.Context
import android.webkit.JavascriptInterface
import androidx.core.app.ShareCompat
import com.solsara.oneworldradio.analytics.Analytics

class RadioJavascriptInterface(private val context: Context) {
    @JavascriptInterface
    fun share(text: String) {
        // Opens the system chooser so the user picks an app to receive the plain text.
        ShareCompat.IntentBuilder(context).setType("text/plain").setText(text).startChooser()
    }

    @JavascriptInterface
    fun logEvent(event: String) {
        Analytics.log(event)
    }

    @JavascriptInterface
    fun logEvent(event: String, json: String) {
        Analytics.log(event, json)
    }
}
