/*
 * Formats ticket statuses and times for display in the Persian calendar and Tehran time zone.
 * statusBadge sets a TextView's label, a color chosen by status and night mode, and a softened
 * background built by JournalUi. ticketDate joins dayLabel with a clock time. dayLabel shows today
 * or yesterday by comparing dayKey values and otherwise shows a full date.
 */
package ir.syvofen.support

import android.content.Context
import android.content.res.Configuration
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone
import android.icu.util.ULocale
import android.widget.TextView
import ir.syvofen.R
import ir.syvofen.ui.JournalUi
import java.util.Date

class SupportUi(private val context: Context) {
    private val ui = JournalUi(context)

    fun status(status: TicketStatus): String = context.getString(
        when (status) {
            TicketStatus.OPEN -> R.string.ticket_open
            TicketStatus.WAITING -> R.string.ticket_answered
            TicketStatus.CLOSED -> R.string.ticket_closed
        },
    )

    fun statusBadge(view: TextView, status: TicketStatus) {
        // Night mode is read from the current configuration on each call, so the badge colors
        // follow the theme active at that moment.
        val dark = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
        val color = when (status) {
            TicketStatus.OPEN -> if (dark) 0xFFF0BC65.toInt() else 0xFF8B600F.toInt()
            TicketStatus.WAITING -> if (dark) 0xFF8ED5BD.toInt() else 0xFF207963.toInt()
            TicketStatus.CLOSED -> ui.muted
        }
        view.text = status(status)
        view.setTextColor(color)
        view.background = ui.background(ui.softColor(color), 8)
    }

    /**
     * A new formatter is built on every call, and the locale keyword selects the Persian calendar.
     */
    private fun format(timestamp: Long, pattern: String): String = SimpleDateFormat(
        pattern,
        ULocale("fa_IR@calendar=persian"),
    ).apply {
        timeZone = TimeZone.getTimeZone("Asia/Tehran")
    }.format(Date(timestamp))

    // Day number since the epoch in Tehran local time.
    fun dayKey(time: Long): Long {
        val zone = java.util.TimeZone.getTimeZone("Asia/Tehran")
        // Tehran's offset for that instant is added before the integer division, so the key
        // changes at Tehran midnight; for example, 21:00 UTC plus 3.5 hours lands on the next day.
        return (time + zone.getOffset(time)) / 86_400_000
    }

    fun dayLabel(time: Long): String {
        // A difference of 0 means today and 1 means yesterday; future times give negative values
        // and fall through to the full date.
        val day = dayKey(System.currentTimeMillis()) - dayKey(time)
        return when (day) {
            0L -> context.getString(R.string.support_date_today)
            1L -> context.getString(R.string.support_date_yesterday)
            else -> format(time, "d MMMM yyyy")
        }
    }

    fun time(time: Long): String = format(time, "HH:mm")

    fun ticketDate(time: Long): String =
        context.getString(R.string.support_ticket_meta, dayLabel(time), time(time))
}
