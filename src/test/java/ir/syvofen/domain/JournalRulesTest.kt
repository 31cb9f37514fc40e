/*
 * Exercises the pure JournalRules functions on minute timestamps, where a day is 1,440 minutes.
 * Entries are half-open ranges built by e(), and state() wraps them with an anchor day, a level
 * and improvements. Each assertion is a small worked case of counting, gap finding, validation,
 * splitting, promotion or improvement outcome.
 */
package ir.syvofen.domain

import ir.syvofen.domain.EntryError.BEFORE_START
import ir.syvofen.domain.EntryError.CROSS_DAY
import ir.syvofen.domain.EntryError.FUTURE
import ir.syvofen.domain.EntryError.INVALID_RANGE
import ir.syvofen.domain.EntryError.OVERLAP
import ir.syvofen.domain.EntryError.TOO_LONG
import ir.syvofen.domain.ImprovementOutcome.ACHIEVED
import ir.syvofen.domain.ImprovementOutcome.INCOMPLETE
import ir.syvofen.domain.ImprovementOutcome.MISSED
import ir.syvofen.domain.ImprovementOutcome.ONGOING
import ir.syvofen.domain.ImprovementOutcome.UPCOMING
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class JournalRulesTest {
    private val sleep = ActivityTag("SLEEP", "", "")
    private val work = ActivityTag("WORK", "", "")
    private val week = MINUTES_PER_WEEK
    private fun e(start: Long, end: Long, id: Long = 0, tag: ActivityTag = sleep) = TimeEntry(id, tag, "", start, end)
    private fun state(vararg entries: TimeEntry, anchor: Long = 0, level: Int = 1, goals: List<Improvement> = emptyList()) =
        JournalState(anchor, level, entries.toList(), goals)

    @Test
    fun weeksMinutesAndGaps() {
        // With anchor day 10, days 10 to 16 are week 0 and day 17 starts week 1; a day before the
        // anchor also yields 0.
        assertEquals(listOf(0, 0, 1), listOf(0L, 16L, 17L).map { JournalRules.weekIndex(10, it) })
        val entries = listOf(e(300, 400), e(0, 100), e(50, 200, tag = work))
        // Clipped to 60..350, the entry 300-400 adds 50, 0-100 adds 40 and the work entry 50-200
        // adds 140, so 230 in all, or 90 for sleep alone.
        assertEquals(230L, JournalRules.minutes(entries, 60, 350))
        assertEquals(90L, JournalRules.minutes(entries, 60, 350, sleep))
        assertEquals(0L, JournalRules.minutes(entries, 500, 600))
        // Input order does not matter, and the nested 5-8 entry adds no gap; the ranges are
        // half-open.
        assertEquals(listOf(10L until 20L, 30L until 40L), JournalRules.gaps(listOf(e(20, 30), e(0, 10), e(5, 8)), 0, 40))
        assertEquals(listOf(200L until 300L), JournalRules.gaps(entries, 60, 350))
        assertEquals(listOf(0L until 40L), JournalRules.gaps(listOf(e(50, 60)), 0, 40))
    }

    @Test
    fun entryErrorReportsTheFirstFailingCheckInOrder() {
        // Anchor day 1 makes the journal start at minute 1,440; entry 7 covers 4900-4950.
        val st = state(e(4900, 4950, id = 7), anchor = 1)
        assertEquals(INVALID_RANGE, JournalRules.entryError(e(100, 100), st, 5000))
        assertEquals(TOO_LONG, JournalRules.entryError(e(1440, 3000), st, 5000))
        assertEquals(CROSS_DAY, JournalRules.entryError(e(1400, 1500), st, 5000))
        // This range also lies in the future for now 1000, yet BEFORE_START wins, showing the
        // check order; ending exactly at 1,440 does not count as crossing a day.
        assertEquals(BEFORE_START, JournalRules.entryError(e(1380, 1440), st, 1000))
        // 4940-5010 also overlaps entry 7, so FUTURE is checked before OVERLAP.
        assertEquals(FUTURE, JournalRules.entryError(e(4940, 5010), st, 5000))
        assertEquals(OVERLAP, JournalRules.entryError(e(4940, 4960), st, 5000))
        // An entry with the same id is not counted as overlapping, so an edit in place passes.
        assertNull(JournalRules.entryError(e(4940, 4960, id = 7), st, 5000))
        assertNull(JournalRules.entryError(e(4950, 4990), st, 5000))
        assertNull(JournalRules.entryError(e(2880, 4320), st, 5000))
    }

    @Test
    fun splitIntoDaysKeepsTheIdOnTheFirstPieceOnly() {
        // Pieces are cut at 1,440 and 2,880, and the later pieces get id 0.
        assertEquals(listOf(e(1380, 1440, 5), e(1440, 2880), e(2880, 3000)), JournalRules.splitIntoDays(e(1380, 3000, 5)))
        assertEquals(listOf(e(0, 1440, 5)), JournalRules.splitIntoDays(e(0, 1440, 5)))
    }

    @Test
    fun promotionNeedsAnEndedWeekWithEveryMinuteLogged() {
        assertTrue(JournalRules.canPromote(state(e(0, week)), 0, week))
        assertFalse(JournalRules.canPromote(state(e(0, week)), 0, week - 1))
        // A single unlogged minute, 100 to 101, blocks promotion.
        assertFalse(JournalRules.canPromote(state(e(0, 100), e(101, week)), 0, week))
        assertFalse(JournalRules.canPromote(state(e(0, week)), 1, 2 * week))
    }

    @Test
    fun improvementChoiceMustBeatTheBaselineWhileOpen() {
        val full = state(e(0, 3000), e(3000, week, tag = work))
        fun choose(st: JournalState = full, increase: Boolean = true, target: Long = 3001, now: Long = week) =
            JournalRules.canChooseImprovement(st, 0, sleep, increase, target, now)
        assertTrue(choose())
        assertTrue(choose(increase = false, target = 2999))
        assertTrue(choose(now = 2 * week - 1))
        // Increase targets must be strictly above the 3,000 baseline and decrease targets strictly
        // below it. A target beyond a week's minutes, a closed window, level 0, a baseline week
        // with a gap, or an existing improvement, even for another tag, each refuse the choice.
        assertFalse(choose(target = 3000))
        assertFalse(choose(increase = false, target = 3000))
        assertFalse(choose(target = week + 1))
        assertFalse(choose(now = 2 * week))
        assertFalse(choose(st = full.copy(level = 0)))
        assertFalse(choose(st = state(e(0, 3000), e(3001, week, tag = work))))
        assertFalse(choose(st = full.copy(improvements = listOf(Improvement(1, 0, 1, work, true, 0, 10)))))
    }

    @Test
    fun outcomeFollowsTheTargetWeek() {
        val goal = Improvement(1, 0, 1, sleep, true, 0, 3000)
        val full = state(e(week, week + 3000), e(week + 3000, 2 * week, tag = work))
        assertEquals(UPCOMING, JournalRules.outcome(full, goal, week - 1))
        assertEquals(ONGOING, JournalRules.outcome(full, goal, 2 * week - 1))
        assertEquals(INCOMPLETE, JournalRules.outcome(state(e(week, 2 * week - 1)), goal, 2 * week))
        // Unlike the choice, the outcome accepts equality: 3,000 sleep minutes meet a 3,000 target
        // in either direction.
        assertEquals(ACHIEVED, JournalRules.outcome(full, goal, 2 * week))
        assertEquals(MISSED, JournalRules.outcome(full, goal.copy(targetMinutes = 3001), 2 * week))
        assertEquals(ACHIEVED, JournalRules.outcome(full, goal.copy(increase = false), 2 * week))
        assertEquals(MISSED, JournalRules.outcome(full, goal.copy(increase = false, targetMinutes = 2999), 2 * week))
    }
}
