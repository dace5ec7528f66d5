/*
 * Drives the account flow through the app's own classes: RadioActivity's gate, AccountActivity's
 * web view, and the TMLAppGlue bridge object taken from Robolectric's shadow, with AccountRepo and
 * Store looked up in each test's Koin. Each test starts from an empty store and calls bridge
 * methods in the order the login site's script would. Stored accounts and state changes are polled
 * with until rather than asserted at once. The helpers build activities, read the URL the web view
 * last loaded, and read AccountRepo's flows by blocking on their first value.
 */
package com.solsara.oneworldradio.account

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import com.airbnb.mvrx.withState
import com.solsara.oneworldradio.AppHost
import com.solsara.oneworldradio.R
import com.solsara.oneworldradio.RadioActivity
import com.solsara.oneworldradio.account.model.Account
import com.solsara.oneworldradio.account.model.Tokens
import com.solsara.oneworldradio.account.model.User
import com.solsara.oneworldradio.app.awaitEvent
import com.solsara.oneworldradio.app.clearStore
import com.solsara.oneworldradio.app.until
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The sign-in gate, the account pages of the login site with their TMLAppGlue bridge, and the token refresh. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val host = AppHost()

    /**
     * A getter, not a stored value: AppHost stops Koin after every test and each test gets a new
     * one, so the repo is looked up on each use.
     */
    private val repo get() = GlobalContext.get().get<AccountRepo>()

    /**
     * Clears the store before each test, so every test starts with no account stored.
     */
    @Before
    fun newUser() = clearStore()

    @Test
    fun theLoginPageStoresTheAccountAndTheGateThenLetsTheUserIn() {
        val account = openAccountFromTheGate()
        assertEquals("https://login.radio.example/login?data=e30%3D", loadedUrl(account)) // data = {}

        // The page's form posts the credentials to the login site and hands the answer to the app.
        val json = OkHttpClient().newCall(
            Request.Builder().url("https://login.radio.example/session")
                .post("""{"email":"listener@radio.example","password":"listen-123"}""".toRequestBody()).build()
        ).execute().body!!.string()
        // Called in the page's order: the event first, then the login answer, then the close,
        // which finishes the activity as asserted next.
        bridge(account).run { logEvent("login"); onLoginSuccess(json); onClose() }

        assertTrue(account.get().isFinishing)
        // The login event must reach analytics; the account is then polled by its user id rather
        // than read at once.
        awaitEvent("login")
        until("account stored") { stored()?.user?.id == "user-ada" }
        assertGateOpen(AccountState.LoggedIn)
    }

    @Test
    fun skipLetsTheUserInWithoutAnAccount() {
        bridge(openAccountFromTheGate()).run { onLoginAbort(); onClose() }
        assertGateOpen(AccountState.LoggedOutSkippedOnboarding)
    }

    @Test
    fun pagesFollowTheLinkTheRegistrationAndTheLogin() {
        // Links from the site's e-mails (the manifest gives them to AccountActivity)
        val link = "https://login.radio.example/activate?email=new%40radio.example&code=42"
        // An activation link loads unchanged, while a forgot-password confirm link is mapped to
        // the change-password page with the same query.
        assertEquals(link, loadedUrl(accountScreen(link)))
        assertEquals(
            "https://login.radio.example/change-password?email=new%40radio.example&code=42",
            loadedUrl(accountScreen("https://login.radio.example/forgotpassword/confirm?email=new%40radio.example&code=42"))
        )

        // After a registration the login page is given its e-mail.
        val page = accountScreen(null)
        // A registration answer with an unconfirmed user; its e-mail is what the next login page
        // must carry.
        bridge(page).onRegisterSuccess("""{"userConfirmed":false,"email":"new@radio.example"}""")
        // The data parameter is the Base64 of a JSON object holding the e-mail; NO_WRAP keeps line
        // breaks out of it, and appendQueryParameter then URL-encodes it.
        val data = Base64.encodeToString("""{"email":"new@radio.example"}""".toByteArray(), Base64.NO_WRAP)
        val login = Uri.parse("https://login.radio.example/login").buildUpon().appendQueryParameter("data", data).toString()
        until("login page with the e-mail") { loadedUrl(accountScreen(null)) == login } // once the result is stored

        // Logged in, every link leads to the settings page, which reads the tokens; its logout clears the account.
        repo.setAccount(user("refresh-token-ada"))
        val settings = accountScreen(link)
        assertEquals("https://login.radio.example/settings", loadedUrl(settings))
        // The settings data is the stored account's identity id and its three tokens, serialised
        // in exactly this field order.
        assertEquals(
            """{"cognitoId":"eu-west-1:ada","tokens":{"idToken":"old-id","accessToken":"old-access","refreshToken":"refresh-token-ada"}}""",
            bridge(settings).getSettingsData()
        )
        bridge(settings).onLogout()
        // Logout is polled on both sides, AccountRepo's state and the raw Store entry, since
        // either could lag.
        until("logged out") { state() == AccountState.LoggedOutSkippedOnboarding && stored() == null }
        // With no account, getSettingsData answers the JSON literal null as a string.
        assertEquals("null", bridge(settings).getSettingsData())
    }

    @Test
    fun startRefreshesTheTokensAndAnUnknownRefreshTokenLogsOut() {
        repo.setAccount(user("refresh-token-ada"))
        Robolectric.buildActivity(RadioActivity::class.java).setup()
        // A refresh replaces the id and access tokens but keeps the refresh token, as the next two
        // assertions check.
        until("tokens refreshed") { current()?.tokens?.idToken != "old-id" }
        assertNotEquals("old-access", current()?.tokens?.accessToken)
        assertEquals("refresh-token-ada", current()?.tokens?.refreshToken)

        // A refresh token the login server does not accept: the start's refresh fails and the user
        // ends up logged out with onboarding skipped.
        repo.setAccount(user("refresh-token-revoked"))
        Robolectric.buildActivity(RadioActivity::class.java).setup()
        until("logged out") { state() == AccountState.LoggedOutSkippedOnboarding }
    }

    /** A logged-out user's start: the gate sends RadioActivity on to AccountActivity. */
    private fun openAccountFromTheGate(): ActivityController<AccountActivity> {
        Robolectric.buildActivity(RadioActivity::class.java).setup()
        var next: Intent? = null
        // Keeps the intent the gate started, so AccountActivity is built with whatever extras and
        // data the gate gave it.
        until("account screen") { shadowOf(host.app).nextStartedActivity?.also { next = it } != null }
        assertEquals(AccountActivity::class.java.name, next!!.component?.className)
        return Robolectric.buildActivity(AccountActivity::class.java, next).setup()
    }

    /**
     * Passes only when a fresh RadioActivity reaches the expected account state and then starts no
     * AccountActivity.
     */
    private fun assertGateOpen(expected: AccountState) {
        val radio = Robolectric.buildActivity(RadioActivity::class.java).setup().get()
        until("account state known") { withState(radio.viewModel) { it.accountState } == expected }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the gate's check runs on the main thread
        // Pops every queued start; the earlier gate's start was already taken by
        // openAccountFromTheGate, so an AccountActivity here comes from this check.
        val started = generateSequence { shadowOf(host.app).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(AccountActivity::class.java.name in started)
    }

    /**
     * Builds AccountActivity as a link would start it; a null link gives an intent without data,
     * which loads the login page.
     */
    private fun accountScreen(link: String?) =
        Robolectric.buildActivity(AccountActivity::class.java, Intent(host.app, AccountActivity::class.java).setData(link?.let(Uri::parse))).setup()

    /**
     * Old id and access tokens let a refresh show as a change; the refresh token decides how the
     * login server answers.
     */
    private fun user(refreshToken: String) = Account(
        User("listener@radio.example", "Ada", "Listener", "user-ada"), "eu-west-1:ada",
        Tokens("old-id", "old-access", refreshToken), true
    )

    /**
     * The object AccountActivity registered on its web view under TMLAppGlue, so calls on it are
     * the calls the page's script would make.
     */
    private fun bridge(account: ActivityController<AccountActivity>) =
        shadowOf(account.get().findViewById<WebView>(R.id.webView)).getJavascriptInterface("TMLAppGlue") as AccountActivity.RadioJavascriptInterface

    private fun loadedUrl(account: ActivityController<AccountActivity>): String? {
        val webView = account.get().findViewById<WebView>(R.id.webView)
        // lastLoadedUrl stays null until the activity has loaded a page, so it is polled.
        until("page loaded") { shadowOf(webView).lastLoadedUrl != null }
        return shadowOf(webView).lastLoadedUrl
    }

    /**
     * Each reads the flow's first value, blocking the test thread until there is one.
     */
    private fun current() = runBlocking { repo.observeAccount().first() }
    private fun state() = runBlocking { repo.observeState().first() }
    /**
     * Reads the raw entry under the key account, null when none is stored, apart from
     * AccountRepo's own flows.
     */
    private fun stored() = runBlocking { GlobalContext.get().get<Store>().read("account", Account::class.java) }
}
