/*
 * Login states that AccountRepo derives from its account and onboarding flag.
 */
package com.solsara.oneworldradio.account

enum class AccountState {
    LoggedOut,
    LoggedIn,
    LoggedOutSkippedOnboarding
}
