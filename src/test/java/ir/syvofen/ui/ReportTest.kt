/*
 * Robolectric tests of MainActivity's report and progress screens, run against a signed-in account
 * on the test server. The account's level, anchor day and entries are set before MainActivity is
 * built, because the screen reads them as it starts. openReportOfWeek1 then waits for the journal,
 * steps back to week 1 and opens the report tab. Each test taps through the screens and checks
 * both what they show and what the server's account holds afterwards.
 */
package ir.syvofen.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.syvofen.AppTest
import ir.syvofen.MainActivity
import ir.syvofen.R
import ir.syvofen.auth.AccountActivity
import ir.syvofen.billing.BillingActivity
import ir.syvofen.domain.CivilTime
import ir.syvofen.domain.Improvement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ReportTest : AppTest() {
    private fun s(id: Int, vararg values: Any) = app.getString(id, *values)

    /** Level 1, two full weeks behind today (sleep 8h then 10h a day, the rest work); today is week 2. */
    private fun twoFullWeeks() = signIn().apply {
        level = 1
        // Days are whole day numbers, so an anchor 14 days back makes today the first day of week
        // 2.
        anchorDay = CivilTime.today() - 14
        for (day in 0 until 14) {
            // First minute of the day: the day number times 1,440 minutes.
            val start = (anchorDay + day) * 1_440
            // Week 0 sleeps 7 × 480 = 3,360 minutes (56h) and works 7 × 960 = 6,720 (112h). Week 1
            // sleeps 7 × 600 = 4,200 (70h) and works 7 × 840 = 5,880 (98h).
            val sleep = if (day < 7) 480 else 600
            save("SLEEP", start, start + sleep)
            // Work runs up to the next day's start, so every day is covered end to end with no
            // gap.
            save("WORK", start + sleep, start + 1_440)
        }
    }

    private fun openReportOfWeek1() = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        val main = it.get()
        // Waits for the week title so the journal has loaded before stepping back from week 2 to
        // week 1.
        waitFor("journal") { main.requireViewById<TextView>(R.id.week_title).text.isNotEmpty() }
        main.requireViewById<View>(R.id.previous_week).performClick()
        main.requireViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_report
    }

    @Test
    fun reportShowsWeekTotalsAndChangeOnlyWithTheFeature() {
        val account = twoFullWeeks()
        val controller = openReportOfWeek1()
        val main = controller.get()
        val content = main.requireViewById<ViewGroup>(R.id.content)
        // No order exists yet, so the account has no accessible features and the report offers the
        // plans button, which must start BillingActivity.
        content.tap(s(R.string.billing_view_plans))
        assertEquals(BillingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Back from billing with a subscription: the report reloads on start.
        account.subscribe()
        // Walks the activity through a return from another screen; only the reload on start makes
        // the new subscription visible.
        controller.pause().stop().restart().start().resume()
        waitFor("report") { s(R.string.report) in content.texts() }
        val shown = content.texts()
        // Week 1 against week 0, in Persian digits: sleep 70:00 against 56:00 gives +14:00, and
        // work 98:00 against 112:00 gives 14:00 with a U+2212 minus sign.
        assertTrue(shown.containsAll(listOf("خواب", "۷۰:۰۰", s(R.string.comparison, "۵۶:۰۰", "+۱۴:۰۰"))))
        assertTrue(shown.containsAll(listOf("کار", "۹۸:۰۰", s(R.string.comparison, "۱۱۲:۰۰", "\u2212۱۴:۰۰"))))
        // Work (98h) must be listed above sleep (70h).
        assertTrue(shown.indexOf("کار") < shown.indexOf("خواب"))
    }

    @Test
    fun goalIsChosenFromTheReportAndReviewedOnThePath() {
        val account = twoFullWeeks()
        account.subscribe()
        val sleep = server.labels.first { it.id == "SLEEP" }
        // A finished goal: id 900, baseline week 0, target week 1, raising sleep from 3,360
        // minutes to 4,000. Week 1 holds 4,200 minutes, so the path shows the goal as achieved.
        account.improvements += Improvement(900, 0, 1, sleep, true, 3_360, 4_000)
        val main = openReportOfWeek1().get()
        val content = main.requireViewById<ViewGroup>(R.id.content)
        waitFor("report") { s(R.string.choose_improvement_short) in content.texts() }
        content.tap(s(R.string.choose_improvement_short))
        waitFor("goal dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.tap(s(R.string.choose_activity_label))
        val picker = ShadowDialog.getLatestDialog()
        // The list is given a size and a layout by hand, so its rows exist before tap looks for
        // them.
        val list = picker.requireViewById<ViewGroup>(R.id.label_list).apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        list.tap("خواب")
        // The goal dialog must hold exactly one text field, the target.
        val target = dialog.window!!.decorView.views().filterIsInstance<EditText>().single()

        // Increasing sleep to less than its 70 hours is refused by the server.
        target.setText("۱۰۰")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("goal error") { s(R.string.invalid_target) in dialog.window!!.decorView.texts() }
        // 5,000 is above week 1's 4,200 minutes of sleep, so the goal is accepted and stored with
        // target week 1 + 1 = 2.
        target.setText("5000")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("goal saved") { !dialog.isShowing }
        assertEquals(2 to 5_000L, account.improvements.last().let { it.targetWeek to it.targetMinutes })

        main.requireViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_progress
        // The new goal targets week 2, the current week, so it shows as ongoing, while goal 900
        // shows as achieved.
        waitFor("path") { s(R.string.goal_ongoing_short) in content.texts() }
        assertTrue(s(R.string.goal_achieved_short) in content.texts())
        // The server accepts the review only when JournalRules.canPromote holds for the goal's
        // target week, here week 1.
        content.tap(s(R.string.review_result))
        waitFor("review") { s(R.string.reviewed) in content.texts() }
        assertTrue(account.improvements.first { it.id == 900L }.reviewed)
    }

    @Test
    fun accountActionOpensTheAccountScreen() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<View>(R.id.account_action).performClick()
        assertEquals(AccountActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
