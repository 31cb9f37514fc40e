/*
 * Holds one support message: its text, whether support sent it, and creation time.
 */
package ir.syvofen.support

data class SupportMessage(
    val id: Int,
    val body: String,
    val fromSupport: Boolean,
    val createdAt: Long,
)
