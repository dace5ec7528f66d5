/*
 * Plain stand-in for the sign-in service, not a sign-in service:
 *   cognito-idp.eu-west-1.amazonaws.com  POST / {"AuthFlow": "REFRESH_TOKEN_AUTH", "AuthParameters": {"REFRESH_TOKEN"}}
 *       (account/AccountRepo.refreshToken through CognitoApi): new id and access tokens for a refresh token that an
 *       account holds, and for any other token the error that the real service gives (400, NotAuthorizedException),
 *       on which the app logs out.
 *   login.radio.example  the login site that account/AccountViewModel.kt opens: GET /login, /settings, /activate and
 *       /change-password give <data>/signin/<page>.html, whose script answers the app through its TMLAppGlue bridge;
 *       POST /session {"email", "password"} gives the account as the app stores it, with new tokens.
 * Data: <data>/signin/accounts.json [{"user", "cognitoId", "password", "refreshToken", "userConfirmed"}].
 */
package stubs

import java.util.UUID

object SignIn {
    private const val AMZ_JSON = "application/x-amz-json-1.1"

    fun cognito(request: Request): Response {
        val body = parseJson(request.body).obj()
        if (request.method != "POST" || body["AuthFlow"] != "REFRESH_TOKEN_AUTH") {
            return json(mapOf("__type" to "InvalidParameterException", "message" to "Unsupported AuthFlow"), 400, AMZ_JSON)
        }
        val token = body.obj("AuthParameters")["REFRESH_TOKEN"]
        if (Data.list("signin/accounts.json").none { it["refreshToken"] == token }) {
            return json(mapOf("__type" to "NotAuthorizedException", "message" to "Invalid Refresh Token"), 400, AMZ_JSON)
        }
        val result = mapOf("AccessToken" to newToken(), "ExpiresIn" to 3600, "IdToken" to newToken(), "TokenType" to "Bearer")
        return json(mapOf("AuthenticationResult" to result, "ChallengeParameters" to emptyMap<String, Any>()), type = AMZ_JSON)
    }

    fun loginSite(request: Request): Response {
        if (request.method == "POST" && request.path == "/session") {
            val form = parseJson(request.body).obj()
            val account = Data.list("signin/accounts.json")
                .find { it.obj("user")["primaryEmail"] == form["email"] && it["password"] == form["password"] }
                ?: return json(mapOf("message" to "Wrong e-mail or password"), 401)
            val tokens = mapOf("idToken" to newToken(), "accessToken" to newToken(), "refreshToken" to account["refreshToken"])
            return json(account.filterKeys { it != "password" && it != "refreshToken" } + ("tokens" to tokens))
        }
        val page = Data.file("signin/${request.path.trim('/')}.html")
        return if (page.isFile) html(page.readText()) else notFound()
    }

    private fun newToken() = UUID.randomUUID().toString()
}
