/*
 * One titled, categorized span of time running from start to end.
 */
package ir.syvofen.domain

data class TimeEntry(
    val id: Long = 0,
    val category: ActivityTag,
    val title: String,
    val start: Long,
    val end: Long,
)
