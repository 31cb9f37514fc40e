/*
 * Snapshot of a journal: its anchor day, level, time entries, improvements, labels and enabled
 * feature names.
 */
package ir.syvofen.domain

data class JournalState(
    val anchorDay: Long,
    val level: Int,
    val entries: List<TimeEntry>,
    val improvements: List<Improvement>,
    val labels: List<ActivityTag> = emptyList(),
    val accessibleFeatures: Set<String> = setOf("reports", "improvements"),
)
