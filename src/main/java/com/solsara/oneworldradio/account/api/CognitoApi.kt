package com.solsara.oneworldradio.account.api

import com.solsara.oneworldradio.account.api.model.AuthenticationRequest
import com.solsara.oneworldradio.account.api.model.AuthenticationResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The sign-in service's InitiateAuth call, used to refresh the tokens of a logged-in account.
 */
interface CognitoApi {
    @Headers(
        "X-Amz-Target: AWSCognitoIdentityProviderService.InitiateAuth",
        "Content-Type: application/x-amz-json-1.1"
    )
    @POST("/")
    suspend fun authenticate(@Body request: AuthenticationRequest): AuthenticationResponse
}
