/*
 * Stands in for accompanist-webview (com.google.accompanist:accompanist-webview), which no registry serves: the
 * members that the app calls (ui/RadioWebView.kt, ui/CustomWebViewClient.kt, article/ArticleDetailUi.kt), doing the
 * work with android.webkit.WebView. The state says what to load (a URL or HTML data) and how far loading has got;
 * the WebView composable loads each new content it is given and reports page loads through its client.
 */
package com.google.accompanist.web

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

sealed class WebContent {
    data class Url(val url: String) : WebContent()

    data class Data(val data: String, val baseUrl: String? = null) : WebContent()
}

enum class LoadingState { Initializing, Loading, Finished }

class WebViewState(content: WebContent?) {
    /** What the WebView loads next; null until there is something to load. */
    var content: WebContent? by mutableStateOf(content)

    var loadingState: LoadingState by mutableStateOf(LoadingState.Initializing)
        internal set
}

@Composable
fun rememberWebViewStateWithHTMLData(data: String): WebViewState = remember(data) { WebViewState(WebContent.Data(data)) }

/** Keeps the last URL loaded across configuration changes. */
@Composable
fun rememberSaveableWebViewState(): WebViewState = rememberSaveable(
    saver = Saver<WebViewState, String>(
        save = { (it.content as? WebContent.Url)?.url ?: "" },
        restore = { url -> WebViewState(url.takeIf { it.isNotEmpty() }?.let(WebContent::Url)) },
    ),
) { WebViewState(null) }

open class AccompanistWebViewClient : WebViewClient() {
    internal var state: WebViewState? = null

    override fun onPageStarted(view: android.webkit.WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        state?.loadingState = LoadingState.Loading
    }

    override fun onPageFinished(view: android.webkit.WebView, url: String?) {
        super.onPageFinished(view, url)
        state?.loadingState = LoadingState.Finished
    }
}

open class AccompanistWebChromeClient : WebChromeClient()

@Composable
fun WebView(
    state: WebViewState,
    modifier: Modifier = Modifier,
    onCreated: (android.webkit.WebView) -> Unit = {},
    client: AccompanistWebViewClient = remember { AccompanistWebViewClient() },
    chromeClient: AccompanistWebChromeClient = remember { AccompanistWebChromeClient() },
) {
    var webView by remember { mutableStateOf<android.webkit.WebView?>(null) }
    val content = state.content
    LaunchedEffect(webView, content) {
        when (content) {
            is WebContent.Url -> webView?.loadUrl(content.url)
            is WebContent.Data -> webView?.loadDataWithBaseURL(content.baseUrl, content.data, "text/html", "utf-8", null)
            null -> Unit
        }
    }
    AndroidView(
        factory = { context ->
            android.webkit.WebView(context).apply {
                onCreated(this)
                webView = this
            }
        },
        modifier = modifier,
        update = { view ->
            client.state = state
            view.webViewClient = client
            view.webChromeClient = chromeClient
        },
    )
}
