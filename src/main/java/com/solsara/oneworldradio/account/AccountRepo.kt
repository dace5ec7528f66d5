/*
 * Holds the signed-in account and an onboarding-skipped flag in state flows, both loaded from
 * Store at construction. Each change sets the flow at once, then writes it to Store in a coroutine
 * launched in externalScope, so the write finishes later. observeState merges both flows into one
 * AccountState. refreshToken sends the saved refresh token to CognitoApi, keeps the new id and
 * access tokens, and logs out on an HTTP error.
 */
package com.solsara.oneworldradio.account

import com.solsara.oneworldradio.account.api.CognitoApi
import com.solsara.oneworldradio.account.api.model.AuthParameters
import com.solsara.oneworldradio.account.api.model.AuthenticationRequest
import com.solsara.oneworldradio.account.model.Account
import com.solsara.oneworldradio.account.model.RegisterResult
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException
import timber.log.Timber

class AccountRepo(
    private val externalScope: CoroutineScope = GlobalScope
) : KoinComponent {

    private val store by inject<Store>()
    private val api by inject<CognitoApi>()

    private val keyAccount = "account"
    private val keyOnboardingSkipped = "onboardingSkipped"
    private val keyRegisterResult = "registerResult"

    /**
     * runBlocking holds the constructing thread until Store answers; a null result means no saved
     * account, so the state starts logged out.
     */
    private val accountFlow: MutableStateFlow<Account?> =
        MutableStateFlow(runBlocking { store.read(keyAccount, Account::class.java) })

    /**
     * A missing key falls back to false.
     */
    private val onboardingSkippedFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(runBlocking {
            store.read(keyOnboardingSkipped, Boolean::class.java)
        } ?: false)

    fun observeAccount(): Flow<Account?> {
        return accountFlow
    }

    fun observeState(): Flow<AccountState> {
        // Example: a null account with the flag true gives LoggedOutSkippedOnboarding, and any
        // non-null account gives LoggedIn whatever the flag is. distinctUntilChanged drops
        // repeats, so a token refresh that swaps one account for another emits nothing.
        return combine(accountFlow, onboardingSkippedFlow) { account, skipOnboarding ->
            when {
                account == null -> if (skipOnboarding) AccountState.LoggedOutSkippedOnboarding else AccountState.LoggedOut
                else -> AccountState.LoggedIn
            }
        }
            .distinctUntilChanged()
    }

    /**
     * Observers can see the new account before it is saved. Setting an account also marks
     * onboarding as skipped.
     */
    fun setAccount(account: Account) {
        accountFlow.value = account
        saveAccount(account)
        setSkipOnboarding()
    }

    private fun saveAccount(account: Account) {
        Timber.d("Saving account...")
        externalScope.launch {
            store.write(keyAccount, account, Account::class.java)
        }
    }

    /**
     * Only the account is cleared; the onboarding flag stays as it was.
     */
    suspend fun logout() {
        Timber.d("Logging out...")
        accountFlow.value = null
        externalScope.launch {
            store.write(keyAccount, null, Account::class.java)
        }
    }

    suspend fun refreshToken() {
        // With no account there is no refresh token, so it returns without calling the API.
        val account = accountFlow.value ?: return

        try {
            val authResult = api.authenticate(
                AuthenticationRequest(
                    authParameters = AuthParameters(
                        refreshToken = account.tokens.refreshToken
                    )
                )
            )
            // Only the id and access tokens are replaced; the refresh token is kept.
            setAccount(
                account.copy(
                    tokens = account.tokens.copy(
                        idToken = authResult.authenticationResult.idToken,
                        accessToken = authResult.authenticationResult.accessToken
                    )
                )
            )
        } catch (exception: HttpException) {
            // Only HttpException is caught here; other exceptions reach the caller and leave the
            // account in place.
            logout()
        }
    }

    fun setSkipOnboarding() {
        Timber.d("Setting SkipOnboarding...")
        onboardingSkippedFlow.value = true
        externalScope.launch {
            store.write(keyOnboardingSkipped, true, Boolean::class.java)
        }
    }

    fun setRegisterResult(result: RegisterResult) {
        Timber.d("Setting RegisterResult...")
        externalScope.launch {
            store.write(keyRegisterResult, result, RegisterResult::class.java)
        }
    }

    /**
     * Reads Store directly, so a write from setRegisterResult that is still running may not be
     * seen yet.
     */
    suspend fun getRegisterResult(): RegisterResult? {
        Timber.d("Getting RegisterResult...")
        return store.read(keyRegisterResult, RegisterResult::class.java)
    }
}
