/*
 * Status JournalRules.outcome assigns a goal, from not yet started through achieved or missed.
 */
package ir.syvofen.domain

enum class ImprovementOutcome { UPCOMING, ONGOING, INCOMPLETE, ACHIEVED, MISSED }
