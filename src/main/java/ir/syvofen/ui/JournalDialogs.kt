/*
 * Builds the journal's entry and weekly-goal editor dialogs in code and passes validated input to
 * the view model. Only the most recent entry or goal dialog is tracked: `active`, `errorView` and
 * `draft` are all replaced when one is built and cleared by `close`. `draft` captures the editor's
 * current choices so `saveDraft` can store them and `restoreDraft` can rebuild the same editor.
 * Save buttons are disabled while a save is pending, and `error` shows the failure and re-enables
 * them.
 */
package ir.syvofen.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ir.syvofen.R
import ir.syvofen.domain.ActivityTag
import ir.syvofen.domain.CivilTime
import ir.syvofen.domain.JournalRules
import ir.syvofen.domain.JournalState
import ir.syvofen.domain.MINUTES_PER_DAY
import ir.syvofen.domain.MINUTES_PER_WEEK
import ir.syvofen.domain.TimeEntry
import java.util.Locale

/**
 * The time-picker dialog is never stored in `active`, so it does not replace the tracked editor,
 * its error line or its draft.
 */
internal class JournalDialogs(private val activity: AppCompatActivity, private val model: JournalViewModel) {
    private val ui = JournalUi(activity)
    private var active: AlertDialog? = null
    private var errorView: TextView? = null
    /**
     * Returns the editor's current choices as a Bundle; it is read only when `saveDraft` runs.
     */
    private var draft: (() -> Bundle)? = null

    private fun s(id: Int, vararg args: Any) = activity.getString(id, *args)

    fun close() { active?.dismiss(); active = null; errorView = null; draft = null }

    /**
     * Writes nothing unless the tracked editor is still on screen, so a dismissed editor is not
     * restored later.
     */
    fun saveDraft(out: Bundle) {
        val value = draft?.takeIf { active?.isShowing == true }
        if (value != null) out.putBundle("editor", value())
    }

    /**
     * Bundles whose kind is not "entry" are treated as goal drafts. A new entry was stored with id
     * 0, so the lookup finds an existing entry only if one has that id.
     */
    fun restoreDraft(state: JournalState, saved: Bundle?) {
        if (saved == null) return
        if (saved.getString("kind") == "entry") {
            val day = saved.getLong("day")
            val existing = state.entries.firstOrNull { it.id == saved.getLong("id") }
            entry(state, day, existing, savedDraft = saved)
        } else goal(state, saved.getInt("week"), saved)
    }

    /**
     * Shows the message on the open editor's error line if there is one; otherwise it opens a
     * separate message dialog. In both cases the editor's save button is enabled again, because a
     * save that passed the local checks disabled it.
     */
    fun error(message: String) {
        errorView?.takeIf { active?.isShowing == true }?.let { it.text = message; it.visibility = View.VISIBLE }
            ?: MaterialAlertDialogBuilder(activity).setMessage(message).setPositiveButton(R.string.close, null).show()
        active?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true
    }

    /**
     * Start and end are kept as minutes from the start of `day` and added to `dayStart` only when
     * saving. Draft values win over the entry's values, then the gap's values, then the defaults.
     */
    fun entry(state: JournalState, day: Long, existing: TimeEntry? = null, gapStart: Long? = null, gapEnd: Long? = null, savedDraft: Bundle? = null) {
        val panel = panel()
        ui.text(panel, ui.date(day))
        // A draft label is looked up in the current list; if it is gone, the entry's own category
        // is used.
        var selected = state.labels.firstOrNull { it.id == savedDraft?.getString("labelId") } ?: existing?.category
        val choose = ui.button(panel, selected?.title ?: s(R.string.choose_activity_label)) {}
        val description = ui.text(panel, selected?.description.orEmpty())
        if (selected?.active == false) description.append("\n${s(R.string.inactive_label)}")
        choose.setOnClickListener { ActivityTagPicker.show(activity, state.labels) { chosen -> selected = chosen; choose.text = chosen.title; description.text = chosen.description } }
        if (state.labels.none { it.active }) description.text = s(R.string.no_active_labels)
        val dayStart = day * MINUTES_PER_DAY
        val initialStart = existing?.start ?: gapStart ?: dayStart
        // The default end is one hour after midnight, or the current time if that is earlier. For
        // today, at 00:30 this gives an end of 30.
        val initialEnd = existing?.end ?: gapEnd ?: minOf(dayStart + 60, CivilTime.now())
        // A draft's stored value is used whenever a draft is given. Otherwise the offset is
        // clamped; for example, 09:00 gives 540. Only the end may reach 1440, which is the end of
        // the day.
        var start = savedDraft?.getInt("start") ?: (initialStart - dayStart).toInt().coerceIn(0, 1439)
        var end = savedDraft?.getInt("end") ?: (initialEnd - dayStart).toInt().coerceIn(0, 1440)
        val times = ui.row(); times.layoutDirection = View.LAYOUT_DIRECTION_RTL
        val startBox = ui.column(); val endBox = ui.column()
        ui.text(startBox, s(R.string.start_label)); ui.text(endBox, s(R.string.end_label))
        // These are `lateinit` because each button's click lambda refers to both buttons and the
        // duration text, which are assigned only later.
        lateinit var startButton: MaterialButton; lateinit var endButton: MaterialButton; lateinit var durationText: TextView
        startButton = ui.button(startBox, ui.clock(start)) { pickTime(start, false) { chosen -> start = chosen; updateEntryTimes(startButton, endButton, start, end, durationText) } }
        endButton = ui.button(endBox, ui.clock(end)) { pickTime(end, true) { chosen -> end = chosen; updateEntryTimes(startButton, endButton, start, end, durationText) } }
        startButton.textSize = 22f; endButton.textSize = 22f
        startButton.setTextColor(ui.primary); endButton.setTextColor(ui.primary)
        startButton.backgroundTintList = ColorStateList.valueOf(ui.softColor(ui.primary))
        endButton.backgroundTintList = ColorStateList.valueOf(ui.softColor(ui.primary))
        times.addView(startBox, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = ui.dp(8) })
        times.addView(endBox, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        panel.addView(times)
        durationText = ui.text(panel, ""); updateEntryTimes(startButton, endButton, start, end, durationText)
        addError(panel)
        draft = {
            Bundle().apply {
                putString("kind", "entry"); putLong("day", day); putLong("id", existing?.id ?: 0L)
                putString("labelId", selected?.id); putInt("start", start); putInt("end", end)
            }
        }
        // The save button gets a null listener here and its real listener in `OnShowListener`, so
        // a failed save does not close the dialog.
        val builder = MaterialAlertDialogBuilder(activity).setTitle(if (existing == null) R.string.add_entry else R.string.edit_entry)
            .setView(scroll(panel)).setPositiveButton(R.string.save, null).setNegativeButton(R.string.cancel, null)
        // Deleting asks for confirmation in a second dialog; the neutral button still closes the
        // editor.
        if (existing != null) builder.setNeutralButton(R.string.delete) { _, _ ->
            MaterialAlertDialogBuilder(activity).setMessage(R.string.delete_confirmation)
                .setPositiveButton(R.string.delete) { _, _ -> model.delete(existing.id) }
                .setNegativeButton(R.string.cancel, null).show()
        }
        val dialog = builder.create(); dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Having no label is the only case checked before saving; range and overlap rules
                // are left to `JournalRules` and the model.
                val label = selected ?: run { error(s(R.string.label_required)); return@setOnClickListener }
                val entry = TimeEntry(existing?.id ?: 0L, label, "", dayStart + start, dayStart + end)
                // The button is disabled only when the local rules find no error. `model.save` is
                // called either way.
                if (JournalRules.entryError(entry, state, CivilTime.now()) == null) dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                model.save(entry)
            }
        }
        dialog.show(); active = dialog
    }
    private fun updateEntryTimes(start: MaterialButton, end: MaterialButton, startMinute: Int, endMinute: Int, duration: TextView) {
        start.text = ui.clock(startMinute); end.text = ui.clock(endMinute)
        // A duration is shown only when end is after start. For example, 540 to 615 gives 75
        // minutes; equal or reversed times show the range error instead.
        duration.text = if (endMinute > startMinute) s(R.string.entry_duration, ui.shortDuration((endMinute - startMinute).toLong())) else s(R.string.range_error)
    }

    /**
     * Reports the choice as minutes since midnight through `onSelected`; nothing changes if the
     * dialog is cancelled.
     */
    private fun pickTime(initial: Int, allowEndOfDay: Boolean, onSelected: (Int) -> Unit) {
        val panel = panel()
        val grid = ui.row()
        grid.gravity = Gravity.CENTER
        // The picker row is forced left-to-right so hours stay left of minutes inside the
        // right-to-left panel.
        grid.layoutDirection = View.LAYOUT_DIRECTION_LTR
        val persian = Locale.forLanguageTag("fa")
        val hours = NumberPicker(activity).apply {
            minValue = 0; maxValue = if (allowEndOfDay) 24 else 23
            // Numbers are shown as two digits in Persian, but the pickers' values stay plain
            // integers.
            wrapSelectorWheel = false; displayedValues = (minValue..maxValue).map { "%02d".format(persian, it) }.toTypedArray()
            value = initial / 60; contentDescription = s(R.string.hour_label)
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        }
        val minutes = NumberPicker(activity).apply {
            minValue = 0; maxValue = 59; displayedValues = (0..59).map { "%02d".format(persian, it) }.toTypedArray()
            // An initial value of 1440 opens at hour 24 with the minutes locked at 0.
            value = initial % 60; isEnabled = hours.value != 24; contentDescription = s(R.string.minute_label)
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        }
        // Hour 24 stands for the end of the day, so its minutes are fixed at zero
        hours.setOnValueChangedListener { _, _, value -> if (value == 24) minutes.value = 0; minutes.isEnabled = value != 24 }
        grid.addView(hours, LinearLayout.LayoutParams(ui.dp(88), ui.dp(140)))
        grid.addView(minutes, LinearLayout.LayoutParams(ui.dp(88), ui.dp(140)))
        panel.addView(grid)
        val dialog = MaterialAlertDialogBuilder(activity).setTitle(if (allowEndOfDay) R.string.end_label else R.string.start_label)
            .setView(panel).setPositiveButton(R.string.save) { _, _ -> onSelected(hours.value * 60 + minutes.value) }
            .setNegativeButton(R.string.cancel, null).create()
        // This button is added after the dialog is created, but it still appears because the panel
        // is already set as the dialog's view.
        if (allowEndOfDay) ui.button(panel, s(R.string.end_of_day)) { onSelected(1440); dialog.dismiss() }
        dialog.show()
    }

    fun goal(state: JournalState, week: Int, savedDraft: Bundle? = null) {
        // A draft label is reused only if it is still active.
        val panel = panel(); var selected = state.labels.firstOrNull { it.id == savedDraft?.getString("labelId") && it.active }
        val choose = ui.button(panel, selected?.title ?: s(R.string.choose_activity_label)) {}
        val description = ui.text(panel, selected?.description.orEmpty())
        val direction = Spinner(activity).apply {
            adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, listOf(s(R.string.increase), s(R.string.decrease)))
            // Position 0 means increase; it becomes `true` in `saveGoal`.
            minimumHeight = ui.dp(48); setSelection(savedDraft?.getInt("direction") ?: 0)
        }
        panel.addView(direction); val baseline = ui.text(panel, "")
        // The baseline shown is the minutes logged for the chosen label in the goal's week.
        val weekStart = JournalRules.weekStart(state.anchorDay, week)
        choose.setOnClickListener { ActivityTagPicker.show(activity, state.labels) { chosen ->
            selected = chosen; choose.text = chosen.title; description.text = chosen.description; updateBaseline(selected, baseline, state, weekStart)
        } }
        val targetInput = input(panel, s(R.string.target_minutes)).apply { inputType = InputType.TYPE_CLASS_NUMBER; setText(savedDraft?.getString("target").orEmpty()) }
        addError(panel)
        draft = {
            Bundle().apply { putString("kind", "goal"); putInt("week", week); putString("labelId", selected?.id); putInt("direction", direction.selectedItemPosition); putString("target", targetInput.text.toString()) }
        }
        val dialog = MaterialAlertDialogBuilder(activity).setTitle(R.string.goal_title).setView(scroll(panel))
            .setPositiveButton(R.string.save, null).setNegativeButton(R.string.cancel, null).create()
        dialog.setOnShowListener {
            updateBaseline(selected, baseline, state, weekStart)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Any Unicode decimal digits are converted first, so Persian input such as "۱۲۰"
                // parses as 120. Empty or non-numeric text gives null and shows the invalid-target
                // error.
                val target = normalizeDigits(targetInput.text.toString()).toLongOrNull()
                val label = selected
                when {
                    label == null -> error(s(R.string.label_required))
                    target == null -> error(s(R.string.invalid_target))
                    else -> { dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                        model.saveGoal(week, label, direction.selectedItemPosition == 0, target) }
                }
            }
        }
        dialog.show(); active = dialog
    }
    /**
     * Counts entries in the range from weekStart up to weekStart plus one week, using the boundary
     * rules of `JournalRules.minutes`.
     */
    private fun updateBaseline(tag: ActivityTag?, view: TextView, state: JournalState, weekStart: Long) {
        if (tag == null) view.text = s(R.string.label_required)
        else view.text = s(R.string.baseline, ui.duration(JournalRules.minutes(state.entries, weekStart, weekStart + MINUTES_PER_WEEK, tag)))
    }

    private fun panel(): LinearLayout = ui.column().apply { setPadding(ui.dp(24), 0, ui.dp(24), ui.dp(12)); layoutDirection = View.LAYOUT_DIRECTION_RTL }
    private fun scroll(panel: LinearLayout): ScrollView = ScrollView(activity).apply { addView(panel) }
    /**
     * Each call replaces `errorView`, so `error` writes to the editor built most recently. The
     * polite live region makes screen readers announce the message when it appears.
     */
    private fun addError(panel: LinearLayout) {
        errorView = ui.text(panel, "").apply {
            visibility = View.GONE; setTextColor(MaterialColors.getColor(this, com.google.android.material.R.attr.colorError))
            accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        }
    }
    private fun input(panel: LinearLayout, label: String): TextInputEditText {
        val layout = TextInputLayout(activity).apply { hint = label }
        val edit = TextInputEditText(layout.context).apply { maxLines = 2 }
        layout.addView(edit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        panel.addView(layout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = ui.dp(8) })
        return edit
    }
    /**
     * Only surrounding spaces are trimmed; any other non-digit character is kept, so the number
     * fails to parse.
     */
    private fun normalizeDigits(text: String): String =
        text.trim().map { if (it.isDigit()) it.digitToInt().toString() else it.toString() }.joinToString("")
}
