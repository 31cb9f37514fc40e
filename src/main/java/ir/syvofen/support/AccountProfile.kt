/*
 * Account details read from the server: phone, name, anchor day, level.
 */
package ir.syvofen.support

data class AccountProfile(
    val phone: String,
    val name: String,
    val anchorDay: Long,
    val level: Int,
)
