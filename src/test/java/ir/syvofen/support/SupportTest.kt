/*
 * Runs the support screens in Robolectric against the test server: the ticket list in
 * SupportActivity, the NewTicketSheet form, and ConversationActivity for one ticket. Tickets are
 * seeded straight into the server account with ticket(), the screens reload through the toolbar
 * refresh item, and waitFor polls until the asynchronous loads show. A last test checks that
 * AccountRepository reads message times regardless of the default time zone, and that
 * SupportUi.dayKey splits days by Tehran time.
 */
package ir.syvofen.support

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import ir.syvofen.AppTest
import ir.syvofen.R
import ir.syvofen.auth.LoginActivity
import ir.syvofen.data.ApiClient
import ir.syvofen.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

class SupportTest : AppTest() {
    private val tehran = TimeZone.getTimeZone("Asia/Tehran")

    /**
     * Builds a server ticket and appends the given messages, or one default message when none are
     * given. It then registers the ticket on the account and returns it, so callers can set its
     * status or read its id.
     */
    private fun ticket(account: StubServer.Account, id: Int, subject: String, vararg messages: SupportMessage) =
        server.Ticket(id, subject).also { ticket ->
            ticket.messages += messages
            if (messages.isEmpty()) ticket.add("سلام", false)
            account.tickets += ticket
        }

    private fun support() = Robolectric.buildActivity(SupportActivity::class.java).setup().get()

    private fun conversation(id: Int) = Robolectric.buildActivity(
        ConversationActivity::class.java,
        Intent(app, ConversationActivity::class.java).putExtra(ConversationActivity.TICKET_ID, id),
    ).setup().get()

    /**
     * Fires the toolbar's refresh item as if it had been tapped in the menu.
     */
    private fun refresh(activity: AppCompatActivity) =
        activity.requireViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.refresh, 0)

    /**
     * Reads the list adapter's current items as a set of subjects, so their order is ignored.
     */
    private fun subjects(activity: SupportActivity) =
        (activity.requireViewById<RecyclerView>(R.id.tickets).adapter as TicketAdapter).currentList.map { it.subject }.toSet()

    @Test
    fun ticketListFiltersCountsAndRefreshes() {
        val account = signIn()
        val activity = support()
        // The panel shows only once the first load has ended with no tickets.
        waitFor("empty panel") { activity.requireViewById<View>(R.id.empty_panel).isShown }
        assertEquals(activity.getString(R.string.support_empty_title), activity.text(R.id.empty_title))

        ticket(account, 1, "ورود")
        account.answer(ticket(account, 2, "پرداخت").id, "پاسخ")
        // Three tickets: one untouched, one answered by support and one closed.
        ticket(account, 3, "گزارش").status = TicketStatus.CLOSED
        refresh(activity)
        waitFor("tickets") { subjects(activity) == setOf("ورود", "پرداخت", "گزارش") }
        assertFalse(activity.requireViewById<View>(R.id.empty_panel).isShown)
        // Of the three seeded tickets, the counter shows one, in Persian digits.
        assertEquals("۱ باز", activity.text(R.id.open_count))

        val filters = activity.requireViewById<TabLayout>(R.id.filters)
        listOf("ورود", "پرداخت", "گزارش").forEachIndexed { index, subject ->
            filters.getTabAt(index + 1)!!.select()
            waitFor("filter $subject") { subjects(activity) == setOf(subject) }
        }
    }

    @Test
    fun newTicketSheetRefusesShortFieldsThenOpensTheTicket() {
        val account = signIn()
        val activity = support()
        activity.requireViewById<View>(R.id.new_ticket).performClick()
        // Idling the main looper lets the sheet's fragment transaction run, so its view exists.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(NewTicketSheet.TAG)!!.requireView()
        // Each field is trimmed and needs two characters; one tap flags both.
        sheet.requireViewById<EditText>(R.id.subject_input).setText(" a ")
        sheet.requireViewById<EditText>(R.id.body_input).setText("x")
        sheet.requireViewById<View>(R.id.submit).performClick()
        assertEquals(activity.getString(R.string.support_subject_error), sheet.requireViewById<TextInputLayout>(R.id.subject_layout).error.toString())
        assertEquals(activity.getString(R.string.support_body_error), sheet.requireViewById<TextInputLayout>(R.id.body_layout).error.toString())

        sheet.requireViewById<EditText>(R.id.subject_input).setText("ورود")
        sheet.requireViewById<EditText>(R.id.body_input).setText("کد نمی‌رسد")
        sheet.requireViewById<View>(R.id.submit).performClick()
        // Submitting is asynchronous; the started intent is recorded only once the server has
        // created the ticket.
        waitFor("conversation") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        val ticket = account.tickets.single()
        assertEquals("ورود", ticket.subject)
        assertEquals(ConversationActivity::class.java.name, started.component!!.className)
        assertEquals(ticket.id, started.getIntExtra(ConversationActivity.TICKET_ID, 0))
        assertNull(activity.supportFragmentManager.findFragmentByTag(NewTicketSheet.TAG))
    }

    @Test
    fun conversationShowsDaysTakesRepliesAndHintsWhenClosed() {
        val account = signIn()
        // Noon in Tehran three days ago keeps the one-minute and two-day offsets inside the
        // intended calendar days.
        val noon = Calendar.getInstance(tehran).apply { set(Calendar.HOUR_OF_DAY, 12); add(Calendar.DAY_OF_MONTH, -3) }.timeInMillis
        val ticket = ticket(account, 50, "ورود",
            SupportMessage(101, "کد نمی‌رسد", false, noon),
            SupportMessage(102, "هنوز هم", false, noon + 60_000),
            SupportMessage(103, "لطفاً", false, noon + 2 * 86_400_000))
        account.answer(50, "درست شد")
        val activity = conversation(50)
        val rows = { (activity.requireViewById<RecyclerView>(R.id.messages).adapter as MessageAdapter).currentList }
        waitFor("messages") { rows().size == 4 }
        assertEquals("ورود", activity.requireViewById<Toolbar>(R.id.toolbar).title.toString())
        val labels = rows().map { it.dayLabel }
        assertTrue(labels[0].isNotEmpty())
        // Only the first message of a day carries a label: the second message falls on the same
        // day, the third, two days later, reads as yesterday, and the answer reads as today.
        assertEquals(listOf("", activity.getString(R.string.support_date_yesterday), activity.getString(R.string.support_date_today)), labels.drop(1))

        activity.requireViewById<EditText>(R.id.message_input).setText("ممنون")
        activity.requireViewById<View>(R.id.send).performClick()
        waitFor("reply") { rows().size == 5 && activity.text(R.id.message_input).isEmpty() }
        assertEquals("ممنون", ticket.messages.last().body)
        assertFalse(activity.requireViewById<View>(R.id.closed_hint).isShown)

        ticket.status = TicketStatus.CLOSED
        refresh(activity)
        waitFor("closed hint") { activity.requireViewById<View>(R.id.closed_hint).isShown }
    }

    @Test
    fun failedLoadsShowTheirMessageAndAnEndedSessionSignsOut() {
        // A token the server does not know makes the first load fail as unauthorised, which clears
        // the token and opens LoginActivity.
        sessions.save("ended-token")
        val refused = support()
        waitFor("sign-in") { shadowOf(refused).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(refused).nextStartedActivity.component!!.className)
        assertNull(sessions.token())

        signIn()
        val missing = conversation(99)
        waitFor("missing ticket") { missing.requireViewById<View>(R.id.error_panel).isShown }
        assertEquals(missing.getString(R.string.support_missing), missing.text(R.id.error_text))
        missing.requireViewById<EditText>(R.id.message_input).setText("سلام")
        // When the ticket failed to load, sending stays disabled even with text in the input.
        assertFalse(missing.requireViewById<View>(R.id.send).isEnabled)

        // With the server closed, the list shows the network message and a retry button.
        server.close()
        val activity = support()
        waitFor("load error") { activity.text(R.id.empty_body) == activity.getString(R.string.network_unavailable) }
        assertEquals(activity.getString(R.string.network_retry), activity.text(R.id.empty_title))
        assertTrue(activity.requireViewById<View>(R.id.retry).isShown)
    }

    @Test
    fun ticketTimesAreReadAsUtcAndGroupedByTehranDays() {
        val account = signIn()
        ticket(account, 1, "ورود", SupportMessage(101, "سلام", false, 1_700_000_000_123))
        val zone = TimeZone.getDefault()
        // The default zone is switched to Tehran to show that parsing ignores it, and it is
        // restored in finally so later tests are unaffected.
        TimeZone.setDefault(tehran)
        try {
            assertEquals(1_700_000_000_123, AccountRepository(ApiClient(sessions)).tickets().single().messages.single().createdAt)
        } finally {
            TimeZone.setDefault(zone)
        }
        // 20:30 UTC is midnight in Tehran.
        val ui = SupportUi(app)
        // Truncating to a whole UTC day and adding 20 hours gives 20:00 UTC, so the two times are
        // 20:29 and 20:31, on either side of Tehran midnight.
        val evening = 1_700_000_000_000 / 86_400_000 * 86_400_000 + 20 * 3_600_000
        assertNotEquals(ui.dayKey(evening + 29 * 60_000), ui.dayKey(evening + 31 * 60_000))
    }
}
