/*
 * Produces Tehran local clock time as a minute count on a UTC timeline, and derives the matching
 * day number from it.
 */
package ir.syvofen.domain

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

object CivilTime {
    // Tehran wall-clock time, counted in minutes as if it were UTC.
    fun now(): Long {
        val local = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"))
        val day = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
            // Without clear, the current time of day and milliseconds would stay in the calendar
            // and shift the midnight value.
            clear()
            set(
                local[Calendar.YEAR],
                local[Calendar.MONTH],
                local[Calendar.DAY_OF_MONTH],
            )
        }.timeInMillis / 60_000
        return day + local[Calendar.HOUR_OF_DAY] * 60 +
            local[Calendar.MINUTE]
    }

    /**
     * Floors to a day number, the same unit JournalRules multiplies by MINUTES_PER_DAY for
     * anchors.
     */
    fun today(): Long = now() / MINUTES_PER_DAY
}
