/*
 * Shows a web page in an Accompanist WebView and keeps that page told of the native media player's
 * status. A saveable web view state drives loading. The url sets the page, and each new Mavericks
 * state from the view model is sent into the page as a javascript: URL. The page can call back
 * through two JavaScript bridges, one of them wrapping the view model and the callback.
 */
package com.solsara.oneworldradio.ui

import android.webkit.CookieManager
import android.webkit.WebSettings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberSaveableWebViewState
import timber.log.Timber

@Composable
fun RadioWebView(
    url: String,
    modifier: Modifier = Modifier,
    mediaPlayerCallback: (String) -> Unit = {},
    model: RadioWebViewModel = mavericksViewModel(),
) {
    val state = rememberSaveableWebViewState()
    // Remembered so that recompositions keep handing the WebView the same client instance.
    val client = remember {
        CustomWebViewClient()
    }
    val mavericksState by model.collectAsState()
    // Keyed on url, so it runs on first composition and again only when a different url arrives.
    LaunchedEffect(url) {
        Timber.d("Opening URL $url")
        state.content = WebContent.Url(url)
    }

    // Pushes the native player status into the loaded page once it has finished loading
    LaunchedEffect(key1 = mavericksState, block = {
        if (state.loadingState == LoadingState.Finished) {
            Timber.d("Updating status in webview: $mavericksState")
            // A javascript: URL runs the call inside the current page. A state change that arrives
            // before loading finishes is not sent, and the page only gets a status when the next
            // state change comes.
            state.content =
                WebContent.Url("javascript:onNativeMediaPlayerStatusChange('${mavericksState.statusAsString}');")
        }
    })
    val ctx = LocalContext.current
    // onCreated configures each new view, and the two bridge names are the globals the page script
    // calls.
    WebView(
        state = state,
        modifier = modifier,
        onCreated = { view ->
            view.setBackgroundColor(Color.Transparent.toArgb())
            view.settings.javaScriptEnabled = true
            view.settings.domStorageEnabled = true
            view.addJavascriptInterface(RadioJavascriptInterface(ctx), "TmlAndroidGlue")
            view.addJavascriptInterface(
                MediaPlayerJavascriptInterface(model, mediaPlayerCallback),
                "TMLMediaPlayerBridge"
            )
            view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            view.settings.setSupportMultipleWindows(true)
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)

        },
        client = client
    )
}
