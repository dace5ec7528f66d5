/*
 * Builds the address a login web page should open and moves account data between that page and
 * AccountRepo. getUrl picks the target page from the stored account and the incoming link. The
 * success callbacks parse JSON sent back by the page and store it in the repository, and later
 * getUrl and getSettingsData calls read that stored state.
 */
package com.solsara.oneworldradio.account

import android.net.Uri
import android.util.Base64
import androidx.lifecycle.ViewModel
import com.squareup.moshi.Moshi
import com.solsara.oneworldradio.account.model.Account
import com.solsara.oneworldradio.account.model.LoginData
import com.solsara.oneworldradio.account.model.RegisterResult
import com.solsara.oneworldradio.account.model.SettingsData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class AccountViewModel(
    private val accountRepo: AccountRepo,
    private val moshi: Moshi
) : ViewModel() {

    companion object {
        const val QUERY_EMAIL = "email"
        const val QUERY_CODE = "code"
        const val QUERY_DATA = "data"
        const val PATH_ACTIVATE = "activate"
        const val PATH_LOGIN = "login"
        const val PATH_SETTINGS = "settings"
        const val PATH_CHANGE_PASSWORD = "change-password"

        private const val WEBVIEW_URI = "https://login.radio.example/"
        private const val ACTIVATE_PATH = "/activate"
        private const val FORGOT_PASSWORD_PATH = "/forgotpassword/confirm"
    }

    suspend fun getUrl(uri: Uri?): String {
        // Only the first value of the flow is read, so the result reflects the stored account at
        // call time and later changes are ignored.
        val isLoggedIn = accountRepo.observeAccount().first() != null
        val builder = uri.extractFields(isLoggedIn)
        if (builder != null) {
            return builder.build().toString()
        }
        // Login page carries the e-mail from a previous registration, if any
        val loginBuilder = Uri.parse(WEBVIEW_URI).buildUpon().appendPath(PATH_LOGIN)
        val data = LoginData(email = accountRepo.getRegisterResult()?.email)
        return appendData(loginBuilder, data, LoginData::class.java).build().toString()
    }

    /**
     * Blocks the calling thread until the account flow emits; with no stored account, null is
     * passed to the adapter instead of a SettingsData.
     */
    fun getSettingsData(): String = runBlocking {
        val account = accountRepo.observeAccount().first()
        val data = account?.let {
            SettingsData(
                cognitoId = it.cognitoId,
                tokens = it.tokens
            )
        }
        moshi.adapter(SettingsData::class.java).toJson(data)
    }

    fun onLoginSuccess(json: String) {
        with (json) {
            // A JSON null yields null and leaves the stored account unchanged, while malformed
            // text throws from fromJson.
            val account = moshi.adapter(Account::class.java).fromJson(this)
            account?.let {
                accountRepo.setAccount(it)
            }
        }
    }

    fun onRegisterSuccess(json: String) {
        with (json) {
            val registerResult =
                moshi.adapter(RegisterResult::class.java).fromJson(this)
            registerResult?.let {
                accountRepo.setRegisterResult(it)
            }
        }
    }

    suspend fun onLogout() {
        accountRepo.logout()
    }

    fun setSkipOnboarding() {
        accountRepo.setSkipOnboarding()
    }

    /**
     * Serializes data to JSON, Base64-encodes its UTF-8 bytes and adds the result as the data
     * query parameter.
     */
    private fun <T> appendData(
        builder: Uri.Builder,
        data: T,
        classOfT: Class<T>
    ): Uri.Builder {
        val jsonString = moshi.adapter(classOfT).toJson(data)
        // NO_WRAP keeps the value on one line, and appendQueryParameter percent-encodes standard
        // Base64 characters such as + / =.
        val encodedData = Base64.encodeToString(
            jsonString.encodeToByteArray(),
            Base64.NO_WRAP
        )
        return builder.appendQueryParameter(QUERY_DATA, encodedData)
    }

    /**
     * Login state wins over the link, so a logged-in user gets settings even from an activation
     * link. Paths must match exactly: /activate?email=a%40b.c&code=42 yields the activate page
     * with both values copied, and any other path or a null uri yields null.
     */
    private fun Uri?.extractFields(isLoggedIn: Boolean): Uri.Builder? {
        return if (isLoggedIn) {
            Uri.parse(WEBVIEW_URI).buildUpon().appendPath(PATH_SETTINGS)
        } else if (this != null && this.path == ACTIVATE_PATH) {
            Uri.parse(WEBVIEW_URI).buildUpon().appendPath(PATH_ACTIVATE)
                .appendQueryParameter(QUERY_EMAIL, this.getQueryParameter(QUERY_EMAIL))
                .appendQueryParameter(QUERY_CODE, this.getQueryParameter(QUERY_CODE))
        } else if (this != null && this.path == FORGOT_PASSWORD_PATH) {
            Uri.parse(WEBVIEW_URI).buildUpon().appendPath(PATH_CHANGE_PASSWORD)
                .appendQueryParameter(QUERY_EMAIL, this.getQueryParameter(QUERY_EMAIL))
                .appendQueryParameter(QUERY_CODE, this.getQueryParameter(QUERY_CODE))
        } else null
    }
}
