/*
 * One-off outcomes the journal screen reacts to: saved, a promotion answer, invalid input,
 * sign-out or failure.
 */
package ir.syvofen.ui

import ir.syvofen.domain.EntryError

sealed interface JournalEvent {
    data object Saved : JournalEvent
    data class Promotion(val accepted: Boolean, val week: Int) : JournalEvent
    data class InvalidEntry(val reason: EntryError) : JournalEvent
    data object InvalidGoal : JournalEvent
    data object SignedOut : JournalEvent
    data class Failed(val message: String) : JournalEvent
}
