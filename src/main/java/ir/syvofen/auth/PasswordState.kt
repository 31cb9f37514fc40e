/*
 * Holds one immutable snapshot of the password screen; its defaults describe the still-loading
 * state shown before the security check returns.
 */
package ir.syvofen.auth

data class PasswordState(
    val loading: Boolean = true,
    val hasPassword: Boolean = false,
    val canReset: Boolean = false,
    val busy: Boolean = false,
    val error: String = "",
    val saved: Boolean = false,
    val signedOut: Boolean = false
)
