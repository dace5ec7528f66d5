/*
 * Shows a full-screen text report on the app, Play services, the device and Firebase, and lets the
 * user share it as plain text. A LaunchedEffect fills the debugInfo state once, suspending on the
 * Firebase calls. Each change to debugInfo recomposes the Scaffold body. The share action in the
 * top bar sends whatever debugInfo holds at the moment of the tap. Closing is handled by the
 * caller through onCloseClick.
 */
package com.solsara.oneworldradio

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ShareCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebugUi(
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Used only to start the share intent; its result callback is empty, so nothing happens when
    // the receiving app returns.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { }

    // The same context serves both the Play services check in the effect and the ShareCompat
    // builder in the top bar.
    val context = LocalContext.current
    // Read here because stringResource is composable and can't be called inside the LaunchedEffect
    // coroutine.
    val appName = stringResource(R.string.app_name)

    // Starts empty, so the body shows nothing and a share sends empty text until the effect below
    // assigns the report.
    var debugInfo by remember { mutableStateOf("") }
    // Keyed on Unit, so it runs once when DebugUi enters composition and is cancelled if DebugUi
    // leaves before the awaits finish.
    LaunchedEffect(Unit) {
        debugInfo = buildString {
            appendLine(appName)
            appendLine()
            // These three lines are fixed text, not values read at run time.
            appendLine("Version: 11.1 (241902050)")
            appendLine("Application ID: com.solsara.oneworldradio")
            appendLine("Build type: release")
            appendLine()
            appendLine("Play Services")
            // This is the version the client library was compiled against, not the installed Play
            // services version.
            appendLine("Version: ${GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE}")
            // Prints the integer ConnectionResult code rather than a name; 0 means SUCCESS.
            appendLine("Status: ${GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)}")
            appendLine()
            appendLine("Device")
            appendLine("Manufacturer: ${Build.MANUFACTURER}")
            appendLine("Brand: ${Build.BRAND}")
            appendLine("Model: ${Build.MODEL}")
            appendLine()
            appendLine("Firebase")
            // What Firebase can't reach, e.g. without Play services, is shown as its error.
            val installationId = try { FirebaseInstallations.getInstance().id.await() } catch (e: Exception) { e.message }
            appendLine("Installation ID: $installationId")
            // Starts only after the installation ID lookup ends, because each await suspends the
            // builder in turn; an exception with no message prints as "null".
            val fcmToken = try { FirebaseMessaging.getInstance().token.await() } catch (e: Exception) { e.message }
            appendLine("FCM token: $fcmToken")
        }
    }

    Scaffold(
        modifier = modifier.statusBarsPadding(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                navigationIcon = {
                    IconButton(onClick = onCloseClick) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = null
                        )
                    }
                },
                actions = {
                    IconButton(onClick = {
                        launcher.launch(
                            ShareCompat.IntentBuilder(context)
                                .setText(debugInfo)
                                .setType("text/plain")
                                .intent
                        )
                    }, content = ComposableSingletonsDebugUiKt.shareIcon)
                }
            )
        }
    ) { paddingValues ->
        Text(
            text = debugInfo,
            modifier = Modifier
                .padding(paddingValues)
                .padding(32.dp)
        )
    }
}
