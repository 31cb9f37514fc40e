package ir.syvofen.ui

import ir.syvofen.domain.ActivityTag

object TagPalette {
    private val colors = intArrayOf(
        -7244838, -11892003, -14050431,
        -1859529, -2459288, -3250789,
        -11950148, -7430851, -8484451,
    )

    private val legacyIds = listOf(
        "SLEEP", "WORK", "STUDY", "PHONE", "MEAL",
        "EXERCISE", "TRAVEL", "LEISURE", "OTHER",
    )

    fun color(label: ActivityTag): Int {
        val legacy = legacyIds.indexOf(label.id)
        // Known ids keep fixed slots, and there are nine of them, one per colour. Other ids hash,
        // and ushr 1 clears the sign bit so the index is never negative.
        val index = if (legacy >= 0) legacy else (label.id.hashCode() ushr 1) % colors.size
        return colors[index]
    }
}
