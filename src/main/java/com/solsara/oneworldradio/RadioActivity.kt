/*
 * Hosts the app's single activity: it builds a Compose navigation graph with main, debug and
 * live-center destinations, and routes incoming intents (voice search, deep-link URIs, push "link"
 * extras) to view model actions or navigation. While the activity is started it watches the
 * account state and opens the account activity when the user is logged out. On a fresh creation it
 * checks for a flexible Play update and asks for a review only if no update flow started.
 * handleIntent needs navController, which setContent assigns, and viewModel.isInitialized, so it
 * retries every 100 ms until both hold.
 */
package com.solsara.oneworldradio

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.airbnb.mvrx.viewModel
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.solsara.oneworldradio.account.AccountActivity
import com.solsara.oneworldradio.account.AccountState
import com.solsara.oneworldradio.analytics.Analytics
import com.solsara.oneworldradio.mediacenter.LiveCenter
import com.solsara.oneworldradio.mediacenter.MediaCenterSize
import com.solsara.oneworldradio.slice.Document
import com.solsara.oneworldradio.slice.PageId
import com.solsara.oneworldradio.util.toSafeUri
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class RadioActivity : FragmentActivity() {
    val viewModel: RadioViewModel by viewModel()

    /**
     * Assigned only inside the setContent composition, so it stays uninitialized until the first
     * composition runs; handleIntent checks ::navController.isInitialized before touching it.
     */
    lateinit var navController: NavHostController

    /**
     * Route strings for the NavHost; LiveCenter is registered with an optional deepLinkId query
     * parameter appended to its base route.
     */
    sealed class Screen(val route: String) {
        data object Main : Screen("main")
        data object Debug : Screen("debug")
        data object LiveCenter : Screen("live_center")
    }

    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires; the grant result is ignored.
     */
    private val requestNotificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            // Do nothing :)
        }

    /**
     * Any exception from startActivity, such as no installed app able to handle the URI, is logged
     * and shown as a generic error toast instead of crashing.
     */
    fun openUrl(url: String) {
        Timber.d("Opening URL $url")
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Toast.makeText(
                this@RadioActivity,
                getString(R.string.error_general),
                Toast.LENGTH_LONG
            ).show()
            Timber.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WebView.setWebContentsDebuggingEnabled(false)

        setContent {
            // rememberNavController returns the same controller across recompositions, so
            // reassigning the lateinit here keeps pointing at one instance.
            navController = rememberNavController()
            RadioTheme {
                NavHost(navController = navController, startDestination = Screen.Main.route) {
                    composable(route = Screen.Main.route) {
                        // onLiveCenterClick builds "live_center?deepLinkId=<id>", which matches
                        // the pattern registered for the live-center destination below.
                        MainScreen(
                            onDebugClick = { navController.navigate(Screen.Debug.route) },
                            onAccountClick = { showAccountScreen() },
                            onVideoClick = { url -> openUrl(url) },
                            onLiveCenterClick = { deeplinkId ->
                                navController.navigate("${Screen.LiveCenter.route}?deepLinkId=$deeplinkId")
                            }
                        )
                    }

                    // The debug and live-center screens slide up on entry and down on exit; main
                    // uses the NavHost default transitions.
                    composable(Screen.Debug.route,
                        enterTransition = {
                            slideIntoContainer(
                                AnimatedContentTransitionScope.SlideDirection.Up
                            )
                        },
                        exitTransition = {
                            slideOutOfContainer(
                                AnimatedContentTransitionScope.SlideDirection.Down
                            )
                        }
                    ) {
                        DebugUi(
                            onCloseClick = { navController.popBackStack() }
                        )
                    }

                    composable(
                        route = "${Screen.LiveCenter.route}?deepLinkId={deepLinkId}",
                        arguments = listOf(navArgument("deepLinkId") { type = NavType.StringType; nullable = true }),
                        enterTransition = {
                            slideIntoContainer(
                                AnimatedContentTransitionScope.SlideDirection.Up
                            )
                        },
                        exitTransition = {
                            slideOutOfContainer(
                                AnimatedContentTransitionScope.SlideDirection.Down
                            )
                        }
                    ) { backStackEntry ->
                        val deepLinkId = backStackEntry.arguments?.getString("deepLinkId")
                        LiveCenter(
                            deeplinkId = deepLinkId,
                            onCloseClick = { navController.popBackStack() },
                            onVideoClick = { url -> openUrl(url) }
                        )
                    }
                }
            }
        }

        // Makes the hardware volume keys adjust the music stream even when nothing is currently
        // playing.
        volumeControlStream = AudioManager.STREAM_MUSIC

        lifecycleScope.launch {
            // The block restarts each time the activity reaches STARTED, so returning from
            // AccountActivity while still logged out opens it again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // first suspends until accountState is non-null, so a not-yet-known state
                    // never triggers the account screen; only LoggedOut does.
                    if (viewModel.stateFlow.first { it.accountState != null }.accountState == AccountState.LoggedOut) showAccountScreen()
                }
            }
        }

        // On a cold start this usually runs before the first composition has set navController, so
        // handleIntent takes its retry path.
        handleIntent(intent)
        askNotificationPermission()

        // savedInstanceState is null only for a brand-new activity, not for one recreated after a
        // configuration change, so the update and review prompts are not repeated on rotation.
        if (savedInstanceState == null) {
            Timber.d("Brand new Activity. Let's check app updates and reviews...")
            lifecycleScope.launch {
                try {
                    if (!checkForAppUpdate()) requestAppReview()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    private fun askNotificationPermission() {
        // This is only necessary for API Level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // If a rationale should be shown (the user has already declined), no request is made
            // and no rationale is displayed here.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                Timber.d("Requesting notification permission")
                requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * With the default null uri the intent carries no data and AccountActivity opens plainly.
     */
    private fun showAccountScreen(uri: Uri? = null) {
        startActivity(Intent(this, AccountActivity::class.java).apply { data = uri })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returning from other activities.
        viewModel.startAutoPlay()
    }

    /**
     * Returns true only when a flexible update is available and its flow was started; any failure
     * is logged and yields false, which lets onCreate go on to the review request.
     */
    private suspend fun checkForAppUpdate(): Boolean =
        try {
            Timber.d("Checking availability of an app update")
            val appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
            val appUpdateInfo = appUpdateManager.appUpdateInfo.await()
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                Timber.d("There's an app update available. Starting update flow...")
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo, this@RadioActivity, AppUpdateOptions.defaultOptions(
                        AppUpdateType.FLEXIBLE
                    ), UPDATE_REQUEST_CODE
                )
                true
            } else {
                Timber.d("No app update available")
                false
            }
        } catch (e: Exception) {
            Timber.e(e)
            false
        }

    /**
     * Asks the view model whether a review is wanted, then requests and launches the in-app review
     * flow; errors are logged and give false.
     */
    private suspend fun requestAppReview(): Boolean =
        try {
            Timber.d("Checking need to ask for a review")
            if (viewModel.isReviewWanted()) {
                Timber.d("Starting review flow...")
                val reviewManager = ReviewManagerFactory.create(applicationContext)
                reviewManager.requestReviewFlow().await().let { reviewInfo ->
                    reviewManager.launchReviewFlow(this@RadioActivity, reviewInfo).await()
                    true
                }
            } else {
                Timber.d("Not the right time to ask for a review")
                false
            }
        } catch (e: Exception) {
            Timber.e(e)
            false
        }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        Timber.i("Handling intent $intent")
        intent ?: return
        // Reschedules itself on lifecycleScope after 100 ms until both the controller and the view
        // model are ready; the pending coroutine is cancelled if the activity is destroyed.
        if (!::navController.isInitialized || !viewModel.isInitialized) {
            Timber.w("App not initialized yet. Retrying later...")
            lifecycleScope.launch {
                delay(100)
                handleIntent(intent)
            }
            return
        }

        // Voice "play from search" intents go straight to the view model and skip link handling.
        if (intent.action == MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) {
            viewModel.playFromSearch(intent)
            return
        }

        var uri = intent.data
        // The intent's data URI wins; the "link" string extra is only converted to a URI when data
        // is null.
        if (uri == null) uri = intent.getStringExtra("link")?.toSafeUri()
        Timber.d("Intent uri = $uri")

        // Logged whenever the extra is present, even when the data URI was the one used for
        // routing.
        intent.getStringExtra("link")?.let { url ->
            Analytics.log("push_opened", mapOf("push_title" to url))
        }
        if (uri != null) {
            // Dispatches on the host; e.g. a URI with host "screen" whose last segment equals a
            // PageId's docId selects that page, while an unmatched id is only logged.
            when (uri.host) {
                "screen" -> {
                    val id = uri.lastPathSegment?.let { id ->
                        PageId.entries.find { it.docId == id }
                    }
                    if (id != null) {
                        viewModel.selectPage(id)
                    } else {
                        Timber.d("Invalid URI $uri")
                    }
                }

                "open" -> {
                    val docId = uri.lastPathSegment
                    if (docId != null) {
                        openDocument(docId)
                    } else {
                        Timber.d("Invalid URI $uri")
                    }
                }
                "livecenter" -> {
                    val deepLinkId = uri.lastPathSegment
                    Timber.d("Opening live center '$deepLinkId'")
                    // A null last segment becomes an empty deepLinkId value; popUpTo(main) clears
                    // any screens above main first, so back from the live center returns to main.
                    navController.navigate("${Screen.LiveCenter.route}?deepLinkId=${deepLinkId ?: ""}") {
                        popUpTo(
                            Screen.Main.route
                        )
                    }
                }

                "playclip" -> {
                    val videoId = uri.lastPathSegment
                    if (videoId != null) {
                        viewModel.playOnDemand(videoId)
                        // Playback of a clip also expands the media center to full size.
                        viewModel.setMediaCenterSize(MediaCenterSize.Full)
                    } else {
                        Timber.d("Invalid URI $uri")
                    }
                }

                "playlive" -> {
                    val streamId = uri.lastPathSegment
                    // streamId may be null here and is passed through unchanged.
                    viewModel.playLiveStream(streamId)
                    viewModel.setMediaCenterSize(MediaCenterSize.Full)
                }

                else -> {
                    // Any other host with a path is forwarded to AccountActivity as its intent
                    // data; a URI without a path is ignored.
                    if (uri.path != null) {
                        Timber.d("Opening account screen with uri $uri")
                        showAccountScreen(uri)
                    }
                }
            }
        }
    }

    /**
     * Looks the document up asynchronously: an Article opens in the bottom sheet by uid, while
     * Video and ExternalLink open externally via openUrl; a failed lookup is logged and shown as a
     * generic error toast.
     */
    private fun openDocument(docId: String) {
        lifecycleScope.launch {
            val result = viewModel.searchDocument(docId)
            result.onSuccess { document ->
                when (document) {
                    is Document.Article -> viewModel.setBottomSheetContent(BottomSheetContent.BottomSheetArticle(document.uid))
                    is Document.Video -> openUrl(document.url)
                    is Document.ExternalLink -> openUrl(document.url)
                }
            }
            result.onFailure { throwable ->
                Timber.e(throwable)
                Toast.makeText(
                    this@RadioActivity,
                    getString(R.string.error_general),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    companion object {
        /**
         * Request code passed to startUpdateFlowForResult to identify the update flow's result.
         */
        private const val UPDATE_REQUEST_CODE = 3286
    }
}
