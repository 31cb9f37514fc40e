/*
 * Immutable activity category: id, title, description, and an active flag defaulting to true.
 */
package ir.syvofen.domain

data class ActivityTag(
    val id: String,
    val title: String,
    val description: String,
    val active: Boolean = true,
)
