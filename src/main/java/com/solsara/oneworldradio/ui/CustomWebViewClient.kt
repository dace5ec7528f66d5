/*
 * Intercepts navigation inside a WebView. Links with the solsara scheme and the stream host open
 * RadioActivity with the stream id. Every other URL is left for the WebView to load.
 */
package com.solsara.oneworldradio.ui

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.google.accompanist.web.AccompanistWebViewClient
import com.solsara.oneworldradio.RadioActivity
import timber.log.Timber

/*
Allows activity to respond to internal links

Internal links look like this:
solsara://stream/CLRSVSX3
 */
class CustomWebViewClient : AccompanistWebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView,
                                          request: WebResourceRequest): Boolean {
        val url = request.url

        if (url.scheme == "solsara" && url.host == "stream") {
            val streamId = url.pathSegments.lastOrNull()

            Timber.d("Starting stream for $url")

            val intent = Intent(
                view.context,
                RadioActivity::class.java
            ).apply {
                data = Uri.parse("//open/" + streamId)
                // When RadioActivity is already in the task, the activities above it are finished
                // instead of a new copy being stacked on top.
                flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            ContextCompat.startActivity(view.context, intent, null)
            // Returning true stops the WebView from loading the link itself; false below lets it
            // load normally.
            return true
        }

        return false
    }
}
