/*
 * Shows the page whose URL arrives as the intent's data in a WebView with JavaScript enabled. A
 * close button scrolls away with the page. Links with the solsara scheme and host stream are not
 * loaded; instead they reopen RadioActivity with the chosen stage. Back walks the page history
 * before closing.
 */
package com.solsara.oneworldradio

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import dev.chrisbanes.insetter.applySystemWindowInsetsToMargin

import timber.log.Timber

class WebviewActivity : AppCompatActivity(R.layout.webview_activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An alpha of 1 out of 255 makes the background almost fully transparent black.
        findViewById<WebView>(R.id.webView).setBackgroundColor(Color.argb(1, 0, 0, 0))

        val closeButton = findViewById<AppCompatImageView>(R.id.closeButton)
        closeButton.applySystemWindowInsetsToMargin(top = true)

        findViewById<AppCompatImageView>(R.id.closeButton)
            .setOnClickListener { finish() }

        findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            settings.displayZoomControls = false

            val url = intent.data.toString()
            Timber.d("Opening $url")
            loadUrl(url)

            // Offsetting by the negative scroll makes the button move up with the content, as if
            // it were attached to the page.
            viewTreeObserver.addOnScrollChangedListener {
                closeButton.translationY = -scrollY.toFloat()
            }

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val uri = Uri.parse(url)
                    when {
                        uri?.scheme == "solsara" && uri.host == "stream" -> {
                            val stage = uri.pathSegments.lastOrNull()
                            Timber.d("Starting stream for $uri")
                            val intent = Intent(view?.context, RadioActivity::class.java).apply {
                                data = Uri.parse("//open/$stage")
                                flags = flags + Intent.FLAG_ACTIVITY_CLEAR_TOP
                            }
                            startActivity(intent)
                            return true // do not open URI in WebView
                        }
                        else -> return false // open URI in WebView
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

}
