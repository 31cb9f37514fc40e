/*
 * Holds one snapshot of the login screen, covering the phone and one-time-code challenge, its
 * timers, progress, the error, sign-in, and which password flow is shown.
 */
package ir.syvofen.auth

data class LoginState(
    val phone: String = "",
    val challenge: String = "",
    val devCode: String = "",
    val expiresAt: Long = 0,
    val resendAt: Long = 0,
    val busy: Boolean = false,
    val error: String = "",
    val errorField: LoginErrorField = LoginErrorField.GENERAL,
    val signedIn: Boolean = false,
    val passwordMode: Boolean = false,
    val recoverPassword: Boolean = false,
)
