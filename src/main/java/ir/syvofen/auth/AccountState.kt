/*
 * Immutable snapshot of the account screen, replaced whole on each change.
 */
package ir.syvofen.auth

import ir.syvofen.support.AccountProfile

data class AccountState(
    val profile: AccountProfile? = null,
    val loading: Boolean = false,
    val error: String = "",
    val loggingOut: Boolean = false,
    val signedOut: Boolean = false,
)
