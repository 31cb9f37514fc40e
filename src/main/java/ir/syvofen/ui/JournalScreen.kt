/*
 * Drives the journal's main screen. It keeps the selected week, day and tab, and rebuilds the
 * content views from empty each time render receives a JournalState. Weeks are counted from the
 * state's anchorDay, dates are day numbers and times are minutes, so day d spans d *
 * MINUTES_PER_DAY up to the next day's start. Click handlers change week, day or tab and then
 * either call render or switch the bottom navigation, whose listener renders. Entry and goal
 * editing go to JournalDialogs, and promote, review and refresh go to the view model, whose
 * results come back through handle.
 */
package ir.syvofen.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ir.syvofen.R
import ir.syvofen.billing.BillingActivity
import ir.syvofen.databinding.ActivityMainBinding
import ir.syvofen.domain.CivilTime
import ir.syvofen.domain.EntryError
import ir.syvofen.domain.Improvement
import ir.syvofen.domain.ImprovementOutcome
import ir.syvofen.domain.JournalRules
import ir.syvofen.domain.JournalState
import ir.syvofen.domain.MINUTES_PER_DAY
import ir.syvofen.domain.MINUTES_PER_WEEK
import ir.syvofen.domain.TimeEntry

class JournalScreen(
    private val activity: AppCompatActivity,
    private val binding: ActivityMainBinding,
    private val model: JournalViewModel,
    saved: Bundle?
) {
    private val ui = JournalUi(activity)
    private val content = binding.content
    private val navigation = binding.navigation
    private val dialogs = JournalDialogs(activity, model)
    private var state: JournalState? = null
    /**
     * -1 means unset, and render replaces it with the newest week index. Weeks count from 0 at
     * anchorDay.
     */
    private var week = saved?.getInt("week", -1) ?: -1
    /**
     * Position 0 to 6 within the shown week; -1 lets render pick today's position.
     */
    private var day = saved?.getInt("day", -1) ?: -1
    private var tab = saved?.getInt("tab", R.id.nav_week) ?: R.id.nav_week
    /**
     * Saved editor bundle, reopened by the first render, once a state exists to restore it
     * against.
     */
    private var pendingEditor = saved?.getBundle("editor")

    init {
        // This is set before the listener is attached, so restoring the tab skips the lock check
        // and does not render while state is still null.
        navigation.selectedItemId = tab
        navigation.setOnItemSelectedListener {
            val current = state
            // At level 0 only the week tab is allowed; returning false keeps the previous item
            // selected.
            if (current?.level == 0 && it.itemId != R.id.nav_week) {
                showLocked()
                return@setOnItemSelectedListener false
            }
            tab = it.itemId
            current?.let(::render)
            binding.scroll.scrollTo(0, 0)
            true
        }
        binding.previousWeek.setOnClickListener {
            // Moving to another week always starts on that week's first day.
            if (week > 0) {
                week -= 1
                day = 0
                state?.let(::render)
            }
        }
        binding.nextWeek.setOnClickListener {
            val current = state ?: return@setOnClickListener
            // The newest reachable week is the one that contains today, the same bound that render
            // clamps to.
            if (week < JournalRules.weekIndex(current.anchorDay, CivilTime.today())) {
                week += 1
                day = 0
                render(current)
            }
        }
        binding.stageAction.setOnClickListener {
            val current = state ?: return@setOnClickListener
            // At level 0 this asks the model to promote the shown week; the answer arrives in
            // handle as a Promotion event.
            if (current.level == 0) model.promote(week) else
                MaterialAlertDialogBuilder(activity).setTitle(R.string.stage_status)
                    .setMessage(R.string.stage_unlocked).setPositiveButton(R.string.close, null).show()
        }
        binding.addActivity.setOnClickListener {
            val current = state ?: return@setOnClickListener
            val date = current.anchorDay + week * 7 + day
            if (date > CivilTime.today()) return@setOnClickListener toast(R.string.future_entry)
            val dayStart = date * MINUTES_PER_DAY
            // This suggests the first unrecorded gap of the day, searched only up to now. Gaps are
            // inclusive ranges, so last + 1 is the exclusive end, capped one hour after the start.
            // For example, the gap 480..719 (08:00 to 12:00) gives a start of 480 and an end of
            // min(720, 540) = 540. With no gap, both values are null.
            val appropriateGap = JournalRules.gaps(current.entries, dayStart, minOf(dayStart + MINUTES_PER_DAY, CivilTime.now())).firstOrNull()
            dialogs.entry(current, date, null,
                appropriateGap?.first,
                appropriateGap?.last?.plus(1)?.let { minOf(it, (appropriateGap.first + 60)) })
        }
        // This placeholder stays until the first render clears content.
        ui.text(content, s(R.string.loading))
    }
    private fun s(id: Int, vararg values: Any) = activity.getString(id, *values)
    private fun n(value: Int) = ui.number(value)

    fun saveState(out: Bundle) {
        // These keys are read back by the field initialisers when the screen is rebuilt from the
        // Bundle.
        out.putInt("week", week); out.putInt("day", day); out.putInt("tab", tab)
        dialogs.saveDraft(out)
    }

    fun render(current: JournalState) {
        state = current
        val maxWeek = JournalRules.weekIndex(current.anchorDay, CivilTime.today())
        // Without a saved week, the first render shows the newest week; coerceIn then keeps any
        // index inside 0..maxWeek.
        if (week < 0) week = maxWeek
        week = week.coerceIn(0, maxWeek)
        // With anchorDay 100 and today 110, (110 − 100) % 7 = 3, which selects the fourth day of
        // the week.
        if (day < 0) day = ((CivilTime.today() - current.anchorDay) % 7).toInt()
        day = day.coerceIn(0, 6)
        // A locked state forces the week tab even when another tab was saved earlier.
        if (current.level == 0 && tab != R.id.nav_week) tab = R.id.nav_week
        binding.stageAction.text = s(if (current.level == 0) R.string.stage_request else R.string.stage_label, n(current.level))
        binding.addActivity.visibility = if (tab == R.id.nav_week) View.VISIBLE else View.GONE
        renderDateSelector(current)
        content.removeAllViews()
        when (tab) {
            R.id.nav_week -> renderDay(current)
            R.id.nav_report -> renderReport(current)
            else -> renderPath(current)
        }
        // Clearing before the restore means any later render, including one started from inside
        // restoreDraft, does not reopen the editor.
        pendingEditor?.let { pendingEditor = null; dialogs.restoreDraft(current, it) }
    }

    private fun renderDateSelector(current: JournalState) {
        val start = current.anchorDay + week * 7
        // The header shows weeks counted from 1, followed by the range from the first to the
        // seventh day.
        binding.weekTitle.text = s(R.string.week_header, n(week + 1),
            s(R.string.date_range, ui.date(start, "d MMMM"), ui.date(start + 6, "d MMMM")))
        binding.previousWeek.isEnabled = week > 0
        binding.nextWeek.isEnabled = week < JournalRules.weekIndex(current.anchorDay, CivilTime.today())
        binding.daySelector.removeAllViews()
        repeat(7) { index ->
            val date = start + index
            val dayStart = date * MINUTES_PER_DAY
            val minutes = JournalRules.minutes(current.entries, dayStart, dayStart + MINUTES_PER_DAY)
            // A fully recorded day gets the green tint; any shortfall keeps the primary colour.
            val tint = if (minutes == MINUTES_PER_DAY) 0xFF299B81.toInt() else ui.primary
            val cell = ui.column().apply {
                gravity = Gravity.CENTER; setPadding(ui.dp(2), ui.dp(6), ui.dp(2), ui.dp(6))
                if (index == day) background = ui.background(ui.softColor(ui.primary), 16)
                // Future days are dimmed but stay tappable, so they can be viewed even though
                // adding an entry to them is refused.
                alpha = if (date > CivilTime.today()) .45f else 1f
                isClickable = true
                isFocusable = true
                isSelected = index == day
                // The cell carries the whole spoken description, and its children opt out of
                // accessibility, so a screen reader announces each day once.
                contentDescription = s(R.string.day_accessibility, ui.date(date), ui.shortDuration(minutes), ui.percent(minutes, MINUTES_PER_DAY))
                setOnClickListener { day = index; render(current); binding.scroll.scrollTo(0, 0) }
            }
            ui.text(cell, ui.date(date, "EEEEE")).apply {
                gravity = Gravity.CENTER; textSize = 11f; importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            // This splits the width minus 80dp over seven rings and clamps the result. A 360dp
            // screen gives 280 / 7 = 40, clamped to 36; a 240dp screen gives 160 / 7 = 22, raised
            // to 28.
            val sizeDp = ((activity.resources.configuration.screenWidthDp - 80) / 7).coerceIn(28, 36)
            val ringSize = ui.dp(sizeDp)
            val ring = TimeRingView(activity).apply {
                fraction = minutes.toFloat() / MINUTES_PER_DAY; label = ui.date(date, "d"); this.tint = tint
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            cell.addView(ring, LinearLayout.LayoutParams(ringSize, ringSize))
            ui.text(cell, ui.percent(minutes, MINUTES_PER_DAY)).apply {
                gravity = Gravity.CENTER; textSize = 10f; importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                if (index == day) setTextColor(ui.primary)
            }
            // Zero width with weight 1 gives all seven cells an equal share of the row.
            binding.daySelector.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun renderDay(current: JournalState) {
        val date = current.anchorDay + week * 7 + day
        val dayStart = date * MINUTES_PER_DAY
        val dayEnd = dayStart + MINUTES_PER_DAY
        val dayMinutes = JournalRules.minutes(current.entries, dayStart, dayEnd)
        val weekStart = JournalRules.weekStart(current.anchorDay, week)
        val weekEnd = weekStart + MINUTES_PER_WEEK
        val weekMinutes = JournalRules.minutes(current.entries, weekStart, weekEnd)
        // A day counts as full only when gaps finds no unrecorded range inside it.
        val fullDays = (0..6).count { JournalRules.gaps(current.entries, weekStart + it * MINUTES_PER_DAY, weekStart + (it + 1) * MINUTES_PER_DAY).isEmpty() }
        // This is the half-open overlap test, so entries that cross midnight into or out of the
        // day are included.
        val visibleEntries = current.entries.filter { it.end > dayStart && it.start < dayEnd }
        ui.card(content) { card ->
            val summary = ui.row()
            val titles = ui.column()
            ui.text(titles, ui.date(date), true)
            ui.text(titles, s(R.string.full_day))
            summary.addView(titles, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val dayRing = TimeRingView(activity).apply {
                fraction = dayMinutes.toFloat() / MINUTES_PER_DAY
                label = ui.percent(dayMinutes, MINUTES_PER_DAY)
                tint = if (dayMinutes == MINUTES_PER_DAY) 0xFF299B81.toInt() else ui.primary
                contentDescription = s(R.string.day_percent_label, label)
            }
            summary.addView(dayRing, LinearLayout.LayoutParams(ui.dp(60), ui.dp(60)))
            card.addView(summary)
            val totals = ui.row()
            ui.metric(totals, ui.shortDuration(dayMinutes), s(R.string.recorded_label), 0xFF299B81.toInt())
            ui.metric(totals, ui.shortDuration(MINUTES_PER_DAY - dayMinutes), s(R.string.unrecorded_label), 0xFFE3A037.toInt())
            card.addView(totals)
            ui.timeline(card, dayStart, visibleEntries)
        }
        ui.column().apply { setPadding(ui.dp(4), 0, ui.dp(4), ui.dp(8)) }.also { box ->
            ui.text(box, s(R.string.week_short_status, ui.shortDuration(weekMinutes), n(fullDays))).textSize = 11f
            ui.progress(box, weekMinutes, MINUTES_PER_WEEK)
            content.addView(box)
        }
        // Only a goal aimed at the shown week appears here; tapping it opens the progress tab.
        current.improvements.find { it.targetWeek == week }?.let { goal ->
            val actual = JournalRules.minutes(current.entries, weekStart, weekEnd, goal.category)
            ui.card(content, true) { card ->
                ui.text(card, goalTitle(goal), true)
                // The maximum is kept at 1 or more, so a zero target still yields a usable bar.
                ui.progress(card, actual, goal.targetMinutes.coerceAtLeast(1), TagPalette.color(goal.category))
                card.isFocusable = true; card.setOnClickListener { navigate(R.id.nav_progress) }
            }
        }
        ui.text(content, s(R.string.time_line), true)
        // Entries and unrecorded gaps of the day, ordered by where they start
        val boundaries = (visibleEntries.map { maxOf(it.start, dayStart) to it } + JournalRules.gaps(current.entries, dayStart, dayEnd)
            .map { it.first to null }).sortedBy { it.first }
        // A null entry marks a gap row. Entry starts were clipped to dayStart, so an entry carried
        // over from yesterday sorts first.
        boundaries.forEach { (start, entry) ->
            if (entry != null) renderEntryRow(current, date, entry, dayStart, dayEnd)
            else renderGapRow(current, date, JournalRules.gaps(current.entries, dayStart, dayEnd).first { it.first == start }, dayStart)
        }
    }

    /**
     * start and end are the shown day's bounds, and the entry is drawn clipped to them.
     */
    private fun renderEntryRow(current: JournalState, date: Long, entry: TimeEntry, start: Long, end: Long) {
        val color = TagPalette.color(entry.category)
        ui.card(content) { card ->
            val row = ui.row()
            val bar = View(activity).apply { background = ui.background(color, 3) }
            row.addView(bar, LinearLayout.LayoutParams(ui.dp(4), ui.dp(42)).apply { marginEnd = ui.dp(12) })
            val body = ui.column()
            ui.text(body, ui.category(entry.category), true)
            // Times are minutes since day start after clipping. An entry from 23:00 the day before
            // to 01:30 shows 00:00–01:30 and a 90-minute badge.
            ui.text(body, s(R.string.time_range_short, ui.clock(maxOf(entry.start, start) - start), ui.clock(minOf(entry.end, end) - start))).apply {
                // This forces left-to-right order, so the range reads start then end under a
                // right-to-left locale.
                textDirection = View.TEXT_DIRECTION_LTR; gravity = Gravity.START; textSize = 12f
            }
            row.addView(body, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            ui.column().also { ui.badge(it, ui.shortDuration(minOf(entry.end, end) - maxOf(entry.start, start)), color); row.addView(it) }
            card.addView(row)
            card.isFocusable = true
            // The editor receives the unclipped entry, not the part shown for this day.
            card.setOnClickListener { dialogs.entry(current, date, entry) }
        }
    }

    /**
     * gap is an inclusive range of minutes, so last + 1 is its exclusive end.
     */
    private fun renderGapRow(current: JournalState, date: Long, gap: LongRange, start: Long) {
        ui.row().apply {
            setPadding(ui.dp(16), ui.dp(8), ui.dp(16), ui.dp(8)); minimumHeight = ui.dp(56)
            isFocusable = true; background = ui.background(ui.softColor(0xFFE3A037.toInt()), 14)
            setOnClickListener {
                // Gaps here cover the whole day, so on today they can reach into the future. A gap
                // starting at or after now is refused, and one spanning now is offered only up to
                // now.
                if (gap.first >= CivilTime.now()) return@setOnClickListener toast(R.string.future_entry)
                dialogs.entry(current, date, null, gap.first, minOf(gap.last + 1, CivilTime.now()))
            }
            val labels = ui.column()
            ui.text(labels, s(R.string.unrecorded_short)).textSize = 12f
            ui.text(labels, s(R.string.time_range_short, ui.clock(gap.first - start), ui.clock(gap.last + 1 - start))).apply {
                textDirection = View.TEXT_DIRECTION_LTR; textSize = 12f
            }
            addView(labels, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // For example, the gap 0..479 reads 00:00–08:00 and lasts 480 minutes.
            ui.column().also { ui.text(it, ui.shortDuration(gap.last + 1 - gap.first)).textSize = 12f; addView(it) }
            content.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = ui.dp(10) })
        }
    }

    private fun renderReport(current: JournalState) {
        // Reports render only when the state lists the "reports" feature; otherwise a subscription
        // card replaces them.
        if ("reports" !in current.accessibleFeatures) return renderSubscriptionRequired()
        val start = JournalRules.weekStart(current.anchorDay, week)
        val end = start + MINUTES_PER_WEEK
        val recorded = JournalRules.minutes(current.entries, start, end)
        ui.card(content) { card ->
            val row = ui.row()
            ui.metric(row, ui.shortDuration(recorded), s(R.string.recorded_label), 0xFF299B81.toInt())
            ui.metric(row, ui.shortDuration(MINUTES_PER_WEEK - recorded), s(R.string.unrecorded_label), 0xFFE3A037.toInt())
            card.addView(row); ui.progress(card, recorded, MINUTES_PER_WEEK)
        }
        ui.text(content, s(R.string.report), true)
        if (recorded == 0L) ui.text(content, s(R.string.no_category_time))
        // Labels with no time this week are dropped, and the rest are listed from the largest
        // total down. When recorded is 0, no label passes the filter.
        current.labels.map { it to JournalRules.minutes(current.entries, start, end, it) }.filter { it.second > 0 }
            .sortedByDescending { it.second }.forEach { (label, total) ->
                ui.card(content) { card ->
                    val line = ui.row()
                    val labels = ui.column()
                    ui.text(labels, ui.category(label), true).setTextColor(TagPalette.color(label))
                    line.addView(labels, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    val figures = ui.column()
                    ui.text(figures, ui.shortDuration(total), true)
                    line.addView(figures); card.addView(line)
                    // Bar and percent are each label's share of the week's recorded time, not of
                    // the whole week.
                    ui.progress(card, total, recorded, TagPalette.color(label))
                    ui.text(card, ui.percent(total, recorded)).textSize = 11f
                    if (week > 0) {
                        // This compares against the same label in the previous week, so the first
                        // week shows no comparison.
                        val previous = JournalRules.minutes(current.entries, start - MINUTES_PER_WEEK, start, label)
                        val change = total - previous
                        // Negative changes use the Unicode minus sign. With 300 minutes now and
                        // 420 before, the change is −120, shown as "−" followed by 120 minutes; no
                        // change shows "+".
                        val prefix = when { change < 0 -> "\u2212"; change > 0 -> "+"; else -> "+" }
                        val value = ui.shortDuration(kotlin.math.abs(change))
                        ui.text(card, s(R.string.comparison, ui.shortDuration(previous), prefix + value))
                            .textSize = 11f
                    }
                }
            }
        ui.button(content, s(R.string.choose_improvement_short)) {
            // The checks run in order, so an existing goal for the next week stays reachable after
            // this week is too old for a new one.
            if ("improvements" !in current.accessibleFeatures) openSubscriptions()
            else when {
                // A goal chosen from this report targets the following week, so that is the week
                // checked here.
                current.improvements.find { it.targetWeek == week + 1 } != null -> navigate(R.id.nav_progress)
                // Two weeks from start is the end of the week after this one. Once that week is
                // over, it can no longer get a goal.
                CivilTime.now() >= start + MINUTES_PER_WEEK * 2 -> message(R.string.old_week)
                !JournalRules.canPromote(current, week, CivilTime.now()) -> message(R.string.goal_requirements)
                else -> dialogs.goal(current, week)
            }
        }
    }

    private fun renderPath(current: JournalState) {
        if ("improvements" !in current.accessibleFeatures) return renderSubscriptionRequired()
        if (current.improvements.isEmpty()) ui.card(content, true) { card ->
            ui.text(card, s(R.string.no_improvement_short), true)
            ui.button(card, s(R.string.choose_improvement_short)) {
                // This selects the last completed week: with a current index of 3 it picks week 2,
                // and it never goes below 0. The report there offers the goal button.
                week = (JournalRules.weekIndex(current.anchorDay, CivilTime.today()) - 1).coerceAtLeast(0)
                navigate(R.id.nav_report)
            }
        }
        current.improvements.forEach { renderGoal(current, it) }
    }

    private fun openSubscriptions() {
        activity.startActivity(Intent(activity, BillingActivity::class.java))
    }

    private fun renderSubscriptionRequired() {
        ui.card(content) { card ->
            ui.text(card, s(R.string.billing_required), true)
            ui.button(card, s(R.string.billing_view_plans)) { openSubscriptions() }
        }
    }

    private fun renderGoal(current: JournalState, goal: Improvement) {
        val start = JournalRules.weekStart(current.anchorDay, goal.targetWeek)
        val end = start + MINUTES_PER_WEEK
        val actual = JournalRules.minutes(current.entries, start, end, goal.category)
        val result = JournalRules.outcome(current, goal, CivilTime.now())
        // evaluable decides whether the review button appears, while result picks the badge text.
        val evaluable = JournalRules.canPromote(current, goal.targetWeek, CivilTime.now())
        // ended becomes true once the target week's last minute has passed.
        val ended = CivilTime.now() >= end
        val color = TagPalette.color(goal.category)
        ui.card(content) { card ->
            ui.text(card, goalTitle(goal), true)
            ui.badge(card, s(when (result) {
                ImprovementOutcome.UPCOMING -> R.string.goal_upcoming_short
                ImprovementOutcome.ONGOING -> R.string.goal_ongoing_short
                ImprovementOutcome.INCOMPLETE -> R.string.goal_incomplete_short
                ImprovementOutcome.ACHIEVED -> R.string.goal_achieved_short
                ImprovementOutcome.MISSED -> R.string.goal_missed_short
            }), color)
            val status = ui.row()
            ui.metric(status, ui.shortDuration(goal.baselineMinutes), s(R.string.baseline_label), ui.muted)
            ui.metric(status, ui.shortDuration(goal.targetMinutes), s(R.string.target_label), color)
            ui.metric(status, ui.shortDuration(actual), s(R.string.actual_label), color)
            card.addView(status); ui.progress(card, actual, goal.targetMinutes.coerceAtLeast(1), color)
            // For an increase goal this is the time still missing, never below zero. For a
            // decrease goal it is the allowance left or the overrun: a target of 600 with 650
            // actual gives 50 exceeded.
            val remaining = when {
                goal.increase -> s(R.string.remaining_increase, ui.shortDuration((goal.targetMinutes - actual).coerceAtLeast(0)))
                actual > goal.targetMinutes -> s(R.string.limit_exceeded, ui.shortDuration(actual - goal.targetMinutes))
                else -> s(R.string.remaining_decrease, ui.shortDuration(goal.targetMinutes - actual))
            }
            ui.text(card, remaining).textSize = 12f
            val baselineStart = JournalRules.weekStart(current.anchorDay, goal.baselineWeek)
            // The baseline week is recomputed from current entries, and the note appears when
            // edits have made it differ from the stored baselineMinutes.
            if (JournalRules.minutes(current.entries, baselineStart, baselineStart + MINUTES_PER_WEEK, goal.category) != goal.baselineMinutes)
                ui.text(card, s(R.string.baseline_changed)).textSize = 11f
            card.isFocusable = true
            card.setOnClickListener {
                // A target week later than the current week is clamped, so the week tab never
                // opens past today's week.
                week = goal.targetWeek.coerceAtMost(JournalRules.weekIndex(current.anchorDay, CivilTime.today()))
                day = 0
                navigate(R.id.nav_week)
            }
            // Review is offered once per goal: after model.review marks it reviewed, the reviewed
            // badge replaces the button.
            if (evaluable && !goal.reviewed) ui.button(card, s(R.string.review_result)) { model.review(goal.id) }
            if (goal.reviewed) ui.badge(card, s(R.string.reviewed), 0xFF299B81.toInt())
            // This opens the report for the goal's week, where the improvement button then checks
            // targetWeek + 1.
            if (ended) ui.button(card, s(R.string.next_improvement)) { week = goal.targetWeek; navigate(R.id.nav_report) }
        }
    }

    /**
     * The week number in the title is counted from 1.
     */
    private fun goalTitle(goal: Improvement) = s(R.string.goal_name,
        s(if (goal.increase) R.string.increase else R.string.decrease),
        ui.category(goal.category), n(goal.targetWeek + 1))

    private fun navigate(destination: Int) {
        // When already on the tab, this renders directly so new week or day values show; otherwise
        // the navigation listener renders, and at level 0 it may refuse.
        if (tab == destination) state?.let(::render) else navigation.selectedItemId = destination
        binding.scroll.scrollTo(0, 0)
    }
    private fun showLocked() {
        // Unlocking means requesting promotion for the shown week, the same call the stage button
        // makes.
        MaterialAlertDialogBuilder(activity).setMessage(R.string.locked_simple)
            .setPositiveButton(R.string.request_unlock) { _, _ -> model.promote(week) }
            .setNegativeButton(R.string.close, null).show()
    }
    private fun message(id: Int) {
        MaterialAlertDialogBuilder(activity).setMessage(id)
            .setPositiveButton(R.string.close, null).show()
    }

    fun handle(event: JournalEvent) {
        when (event) {
            // A successful save closes the open editor before the toast appears.
            JournalEvent.Saved -> { dialogs.close(); toast(R.string.saved) }
            is JournalEvent.Failed -> dialogs.error(event.message)
            // Signing out needs nothing from this screen.
            JournalEvent.SignedOut -> Unit
            JournalEvent.InvalidGoal -> dialogs.error(s(R.string.invalid_target))
            is JournalEvent.InvalidEntry -> dialogs.error(s(when (event.reason) {
                EntryError.INVALID_RANGE -> R.string.invalid_range
                EntryError.TOO_LONG -> R.string.too_long
                EntryError.BEFORE_START -> R.string.before_start
                EntryError.FUTURE -> R.string.future_entry
                EntryError.OVERLAP -> R.string.overlap
                EntryError.CROSS_DAY -> R.string.cross_day_error
            }))
            is JournalEvent.Promotion -> if (event.accepted) {
                // The button moves to the report tab for the promoted week and asks the model for
                // fresh data.
                MaterialAlertDialogBuilder(activity).setTitle(R.string.promotion_success)
                    .setMessage(R.string.promotion_success_body)
                    .setPositiveButton(R.string.view_report) { _, _ ->
                        week = event.week; tab = R.id.nav_report; navigation.selectedItemId = tab; model.refresh()
                    }.show()
            } else showRejection(event.week)
        }
    }

    private fun showRejection(evaluateWeek: Int) {
        // The rejection details are computed from the last state, so nothing is shown before the
        // first render.
        val current = state ?: return
        val start = JournalRules.weekStart(current.anchorDay, evaluateWeek)
        val dialogContent = ui.column().apply { setPadding(ui.dp(20), 0, ui.dp(20), 0) }
        // A week that has not ended yet is explained first, above the list of incomplete days.
        if (CivilTime.now() < start + MINUTES_PER_WEEK) ui.text(dialogContent, s(R.string.week_not_finished))
        // The dialog is created before the rows so their click handlers can dismiss it.
        val dialog = MaterialAlertDialogBuilder(activity).setTitle(R.string.promotion_rejected)
            .setView(ScrollView(activity).apply { addView(dialogContent) })
            .setPositiveButton(R.string.close, null).create()
        repeat(7) { day ->
            val dayStart = start + day * MINUTES_PER_DAY
            val remaining = MINUTES_PER_DAY - JournalRules.minutes(current.entries, dayStart, dayStart + MINUTES_PER_DAY)
            // Only days with unrecorded minutes are listed, and dividing dayStart by
            // MINUTES_PER_DAY turns the minute back into a day number for formatting.
            if (remaining > 0) ui.text(dialogContent,
                s(R.string.incomplete_day, ui.date(dayStart / MINUTES_PER_DAY), ui.shortDuration(remaining))).apply {
                    minHeight = ui.dp(48)
                    gravity = Gravity.CENTER_VERTICAL
                    isFocusable = true
                    // Only days that have already begun get a click handler, since later days
                    // cannot take entries.
                    if (dayStart <= CivilTime.now()) setOnClickListener {
                        // The lambda's day parameter shadows the field, so the qualified name is
                        // needed to set the screen's day.
                        week = evaluateWeek; this@JournalScreen.day = day
                        navigate(R.id.nav_week); dialog.dismiss()
                    }
                }
        }
        dialog.show()
    }
    private fun toast(id: Int) = Toast.makeText(activity, id, Toast.LENGTH_LONG).show()
}
