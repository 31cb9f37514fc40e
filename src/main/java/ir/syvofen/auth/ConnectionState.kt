/*
 * Connection sheet state: a check running, error text, or saved with a change flag.
 */
package ir.syvofen.auth

data class ConnectionState(
    val checking: Boolean = false,
    val error: String = "",
    val saved: Boolean = false,
    val changed: Boolean = false,
)
