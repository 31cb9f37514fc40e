/*
 * Applies the journal's rules to time entries measured in minutes on the CivilTime scale, treating
 * each entry as a half-open start-to-end range. minutes and gaps measure how an entry list covers
 * a window. canPromote, canChooseImprovement and outcome build on them, with weeks counted from
 * the state's anchor day through weekStart. entryError validates an entry, and splitIntoDays cuts
 * a multi-day entry at midnights so each piece can pass the cross-day check.
 */
package ir.syvofen.domain

object JournalRules {
    /**
     * Days before the anchor clamp to week 0. For example, anchor 100 and day 115 give week 2.
     */
    fun weekIndex(anchor: Long, day: Long): Int = ((day - anchor) / 7)
        .toInt().coerceAtLeast(0)

    /**
     * Sums each entry's overlap with the window, clipped at both ends and never negative. For
     * example, an entry 50..90 in window 60..120 adds 30. A null category counts every entry.
     */
    fun minutes(
        entries: List<TimeEntry>,
        start: Long,
        end: Long,
        category: ActivityTag? = null,
    ): Long = entries.asSequence()
        .filter { category == null || it.category.id == category.id }
        .sumOf { (minOf(it.end, end) - maxOf(it.start, start)).coerceAtLeast(0L) }

    /**
     * Returns the uncovered stretches of the window in order. For example, entries [10,20) and
     * [15,30) in window [0,40) leave gaps 0 until 10 and 30 until 40.
     */
    fun gaps(entries: List<TimeEntry>, start: Long, end: Long): List<LongRange> {
        val result = mutableListOf<LongRange>()
        var cursor = start
        entries.asSequence()
            .filter { it.end > start && it.start < end }
            .sortedBy { it.start }
            .forEach { entry ->
                if (entry.start > cursor) result += cursor until entry.start
                // Taking the maximum keeps overlapping or nested entries from moving the cursor
                // backwards.
                cursor = maxOf(cursor, minOf(end, entry.end))
            }
        if (cursor < end) result += cursor until end
        return result
    }

    /**
     * A week qualifies only after it has fully ended and every minute in it is covered.
     */
    fun canPromote(state: JournalState, week: Int, now: Long): Boolean {
        val start = weekStart(state.anchorDay, week)
        val end = start + MINUTES_PER_WEEK
        return now >= end && gaps(state.entries, start, end).isEmpty()
    }

    /**
     * Checks run in this order and the first match wins, so a malformed range is reported before
     * the anchor, future or overlap checks.
     */
    fun entryError(entry: TimeEntry, state: JournalState, now: Long): EntryError? = when {
        entry.end <= entry.start -> EntryError.INVALID_RANGE
        entry.end - entry.start > MINUTES_PER_DAY -> EntryError.TOO_LONG
        // An entry may end exactly at the next midnight but not past it.
        entry.end > (entry.start / MINUTES_PER_DAY + 1) * MINUTES_PER_DAY -> EntryError.CROSS_DAY
        entry.start < state.anchorDay * MINUTES_PER_DAY -> EntryError.BEFORE_START
        entry.end > now -> EntryError.FUTURE
        state.entries.any {
            // Skipping the same id lets an edited entry be checked against the others without
            // colliding with its stored self.
            it.id != entry.id && entry.start < it.end && entry.end > it.start
        } -> EntryError.OVERLAP
        else -> null
    }

    fun splitIntoDays(entry: TimeEntry): List<TimeEntry> = buildList {
        var start = entry.start
        while (start < entry.end) {
            val next = ((start / MINUTES_PER_DAY + 1) * MINUTES_PER_DAY)
                .coerceAtMost(entry.end)
            add(
                entry.copy(
                    id = if (start == entry.start) entry.id else 0,
                    start = start,
                    end = next,
                ),
            )
            start = next
        }
    }

    fun canChooseImprovement(
        state: JournalState,
        week: Int,
        category: ActivityTag,
        increase: Boolean,
        target: Long,
        now: Long,
    ): Boolean {
        val start = weekStart(state.anchorDay, week)
        val baseline = minutes(state.entries, start, start + MINUTES_PER_WEEK, category)
        // Several conditions must all hold. The state's level must be above zero, and the baseline
        // week must be complete and ended. The choice must come before the following week ends.
        // The target must lie within one week and beat the baseline strictly in the chosen
        // direction. No goal may already target week + 1.
        return state.level > 0 &&
            canPromote(state, week, now) &&
            now < start + MINUTES_PER_WEEK * 2 &&
            target in 0..MINUTES_PER_WEEK &&
            (if (increase) target > baseline else target < baseline) &&
            state.improvements.none { it.targetWeek == week + 1 }
    }

    fun outcome(state: JournalState, goal: Improvement, now: Long): ImprovementOutcome {
        val start = weekStart(state.anchorDay, goal.targetWeek)
        if (now < start) return ImprovementOutcome.UPCOMING
        val end = start + MINUTES_PER_WEEK
        if (now < end) return ImprovementOutcome.ONGOING
        // A target week with any uncovered minute after it ends is INCOMPLETE and is not judged.
        if (gaps(state.entries, start, end).isNotEmpty()) return ImprovementOutcome.INCOMPLETE
        val actual = minutes(state.entries, start, end, goal.category)
        return when {
            // Meeting the target exactly counts as achieved in both directions.
            if (goal.increase) actual >= goal.targetMinutes else actual <= goal.targetMinutes ->
                ImprovementOutcome.ACHIEVED
            else -> ImprovementOutcome.MISSED
        }
    }

    // First minute of the given week, counted from the anchor day.
    fun weekStart(anchor: Long, week: Int): Long =
        (anchor + week * 7L) * MINUTES_PER_DAY
}
