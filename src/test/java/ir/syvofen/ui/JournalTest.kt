/*
 * Drives the journal screen of MainActivity in Robolectric against the test server. launch() seeds
 * the account, builds the activity, waits for the seven-day selector and selects yesterday. The
 * helper extensions then work the entry editor by tapping text, picking a label from a searchable
 * sheet and setting times through a NumberPicker dialog. Timestamps are minutes, with day numbers
 * multiplied by 1,440, and rows() reduces the content to labels and time ranges for comparison.
 */
package ir.syvofen.ui

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.syvofen.AppTest
import ir.syvofen.MainActivity
import ir.syvofen.R
import ir.syvofen.auth.LoginActivity
import ir.syvofen.data.ApiClient
import ir.syvofen.domain.CivilTime
import ir.syvofen.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class JournalTest : AppTest() {
    /**
     * Set by launch; activity reads it on each access, so after recreate it yields the new
     * instance.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * A fresh JournalUi on each access, used to format the expected times, dates and durations.
     */
    private val ui get() = JournalUi(activity)
    private fun <T : View> find(id: Int): T = activity.findViewById<T>(id)!!
    private val content get() = find<LinearLayout>(R.id.content)
    private val today = CivilTime.today()
    /**
     * The minute of yesterday at the given hour; at(7) is (today - 1) * 1,440 + 420.
     */
    private fun at(hour: Int) = (today - 1) * 1440 + hour * 60L
    private fun s(id: Int, vararg args: Any) = activity.getString(id, *args)
    private fun range(from: Int, to: Int) = s(R.string.time_range_short, ui.clock(from * 60), ui.clock(to * 60))

    private fun Dialog.texts() = window!!.decorView.texts()
    private fun Dialog.tap(text: String) = window!!.decorView.tap(text)
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun AlertDialog.press(button: Int) { getButton(button).performClick(); idle() }

    /** Journal starting 8 days back, so today is day 2 of week 2; yesterday holds sleep 0-7 and work 10-12. */
    private fun launch(account: StubServer.Account = signIn().apply { anchorDay = today - 8 }, yesterday: Boolean = true): StubServer.Account {
        // Seeding happens before the activity is built, so the first load already includes both
        // entries.
        if (yesterday) { account.save("SLEEP", at(0), at(7)); account.save("WORK", at(10), at(12)) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("week") { find<LinearLayout>(R.id.day_selector).childCount == 7 }
        // With the anchor eight days back, week 1 starts yesterday, so the first day cell is
        // yesterday.
        if (yesterday) find<LinearLayout>(R.id.day_selector).getChildAt(0).performClick()
        return account
    }

    /**
     * Keeps the texts that contain an en dash, which are the time ranges, plus the known labels
     * and the unrecorded marker.
     */
    private fun rows() = content.texts().filter { it.contains('–') || it in listOf("خواب", "کار", "ورزش", s(R.string.unrecorded_short)) }

    /**
     * Week n starts n * 7 days after the anchor day; the header numbers it from 1 and spans its
     * seven dates.
     */
    private fun title(week: Int) = (today - 8 + week * 7).let {
        s(R.string.week_header, ui.number(week + 1), s(R.string.date_range, ui.date(it, "d MMMM"), ui.date(it + 6, "d MMMM")))
    }

    private fun AlertDialog.pickLabel(title: String, search: String? = null) {
        tap(s(R.string.choose_activity_label))
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.label_list)!!
        search?.let { sheet.findViewById<EditText>(R.id.label_search)!!.setText(it) }
        // Expects nine labels unfiltered or one after searching; childCount > 0 waits until the
        // rows are laid out, so one can be tapped.
        waitFor("labels") { list.adapter!!.itemCount == (if (search == null) 9 else 1) && list.childCount > 0 }
        list.tap(title)
    }

    private fun AlertDialog.pickTime(button: String, hour: Int?) {
        tap(button)
        val picker = dialog()
        // A null hour takes the end-of-day option; otherwise the first NumberPicker, the hour, is
        // set and confirmed.
        if (hour == null) picker.tap(s(R.string.end_of_day))
        else { picker.window!!.decorView.views().filterIsInstance<NumberPicker>().first().value = hour; picker.press(AlertDialog.BUTTON_POSITIVE) }
    }

    @Test
    fun weekViewShowsServerDaysAndEntriesInTimeOrder() {
        launch()
        val selector = find<LinearLayout>(R.id.day_selector)
        assertEquals(title(1), find<TextView>(R.id.week_title).text.toString())
        val rings = selector.views().filterIsInstance<TimeRingView>()
        assertEquals(7, rings.size)
        // Yesterday holds 7 hours of sleep and 2 of work, which is 540 of 1,440 minutes.
        assertEquals(540 / 1440f, rings[0].fraction)
        val totals = listOf(ui.shortDuration(540), s(R.string.recorded_label), ui.shortDuration(900), s(R.string.unrecorded_label))
        // The four texts must appear consecutively and in this order; 900 is 1,440 minus 540.
        assertTrue(java.util.Collections.indexOfSubList(content.texts(), totals) >= 0)
        val gap = s(R.string.unrecorded_short)
        // Entries and unrecorded gaps interleave in time order and cover the whole day.
        assertEquals(listOf("خواب", range(0, 7), gap, range(7, 10), "کار", range(10, 12), gap, range(12, 24)), rows())
        find<View>(R.id.previous_week).performClick()
        assertEquals(title(0), find<TextView>(R.id.week_title).text.toString())
        // The earlier week has no entries, so the selected day is a single 0-24 gap.
        assertEquals(listOf(gap, range(0, 24)), rows())
        find<View>(R.id.next_week).performClick()
        assertEquals(title(1), find<TextView>(R.id.week_title).text.toString())
        selector.getChildAt(1).performClick()
        // The second cell is today, which has no work entry.
        assertFalse(rows().contains("کار"))
    }

    @Test
    fun entryAddedThroughDialogAppearsAndServerRuleErrorShowsInDialog() {
        val account = launch()
        // Tapping a gap row opens the editor prefilled with that gap, here 7 to 10.
        content.tap(range(7, 10))
        val editor = dialog()
        editor.pickLabel("ورزش", "ورزش")
        // The end time, minute 600, becomes 9:00.
        editor.pickTime(ui.clock(600), 9)
        editor.press(AlertDialog.BUTTON_POSITIVE)
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == s(R.string.saved) }
        assertFalse(editor.isShowing)
        assertEquals(at(7) to at(9), account.entries.single { it.category.id == "EXERCISE" }.let { it.start to it.end })
        assertTrue(rows().containsAll(listOf("ورزش", range(7, 9))))
        find<View>(R.id.add_activity).performClick()
        val adding = dialog()
        adding.pickLabel("کار")
        adding.pickTime(ui.clock(600), null)
        adding.press(AlertDialog.BUTTON_POSITIVE)
        // The server refuses this entry as overlapping; the error shows inside the dialog, which
        // stays open, and nothing is saved, so three entries remain.
        waitFor("overlap") { adding.texts().contains(s(R.string.overlap)) }
        assertTrue(adding.isShowing)
        assertEquals(3, account.entries.size)
    }

    @Test
    fun entryRowEditsAndDeletesWithConfirmation() {
        val account = launch()
        val id = account.entries.single { it.category.id == "WORK" }.id
        content.tap("کار")
        val editor = dialog()
        // For the 10-12 work entry, the button for minute 600 is the start time, which moves to
        // 11.
        editor.pickTime(ui.clock(600), 11)
        editor.press(AlertDialog.BUTTON_POSITIVE)
        waitFor("edited") { !editor.isShowing && range(11, 12) in rows() }
        assertEquals(at(11), account.entries.single { it.id == id }.start)
        content.tap("کار")
        // The neutral button deletes, after a confirmation dialog.
        dialog().press(AlertDialog.BUTTON_NEUTRAL)
        assertTrue(dialog().texts().contains(s(R.string.delete_confirmation)))
        dialog().press(AlertDialog.BUTTON_POSITIVE)
        waitFor("deleted") { "کار" !in rows() }
        assertTrue(account.entries.none { it.id == id })
        // A failure after the editor has closed shows in an alert of its own.
        content.tap("خواب")
        dialog().press(AlertDialog.BUTTON_NEUTRAL)
        // Clearing the server's entries before confirming makes the delete fail as not found.
        account.entries.clear()
        dialog().press(AlertDialog.BUTTON_POSITIVE)
        waitFor("failure alert") { dialog().isShowing && "پیدا نشد." in dialog().texts() }
    }

    @Test
    fun stageButtonRejectsIncompleteWeekThenAcceptsAndOpensReport() {
        val account = signIn().apply { anchorDay = today - 8 }
        (0..6).forEach { day -> account.save("SLEEP", (today - 8 + day) * 1440, (today - 7 + day) * 1440 - if (day == 3) 60 else 0) }
        launch(account, yesterday = false)
        find<View>(R.id.previous_week).performClick()
        find<View>(R.id.stage_action).performClick()
        waitFor("rejection") { ShadowDialog.getLatestDialog()?.texts()?.contains(s(R.string.promotion_rejected)) == true }
        // The incomplete days are listed in the dialog's ScrollView that has no id.
        val days = dialog().window!!.decorView.views().filterIsInstance<ScrollView>().first { it.id == View.NO_ID }.texts()
        assertEquals(listOf(s(R.string.incomplete_day, ui.date(today - 5), ui.shortDuration(60))), days)
        account.save("WORK", (today - 4) * 1440 - 60, (today - 4) * 1440)
        find<View>(R.id.stage_action).performClick()
        waitFor("acceptance") { dialog().texts().contains(s(R.string.promotion_success)) }
        assertEquals(1, account.level)
        dialog().press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(R.id.nav_report, find<BottomNavigationView>(R.id.navigation).selectedItemId)
    }

    @Test
    fun draftSurvivesRecreationAndUnauthorizedReturnsToSignIn() {
        launch()
        content.tap(range(7, 10))
        val before = dialog()
        before.pickLabel("کار")
        before.pickTime(ui.clock(600), 9)
        // Recreation destroys the open editor; the restored editor is a new dialog that holds the
        // draft of work from 7 to 9.
        controller.recreate()
        waitFor("restored draft") { dialog() !== before && dialog().isShowing }
        assertTrue(dialog().texts().containsAll(listOf("کار", ui.clock(420), ui.clock(540))))
        // Logging out ends the session on the server, so saving the draft is refused and the
        // screen signs out.
        ApiClient(sessions).request("/api/auth/logout", "POST")
        dialog().press(AlertDialog.BUTTON_POSITIVE)
        waitFor("sign-out") { activity.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(sessions.token())
    }
}
