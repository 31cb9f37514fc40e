/*
 * Reasons JournalRules.entryError gives for rejecting a time entry.
 */
package ir.syvofen.domain

enum class EntryError {
    INVALID_RANGE,
    TOO_LONG,
    BEFORE_START,
    FUTURE,
    OVERLAP,
    CROSS_DAY,
}
