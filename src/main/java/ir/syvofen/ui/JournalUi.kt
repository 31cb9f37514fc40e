/*
 * Builds the app's screens in code: formatters turn minutes, day numbers and ratios into text with
 * the fa locale, and builders create Material views, append them to a given LinearLayout parent
 * and style them from the current theme. Builders compose by nesting: card hands its padded inner
 * column to a block, and text, progress, metric, badge and button append to whatever parent they
 * receive. Colors are resolved through color on each use, so the helpers follow the context's
 * theme.
 */
package ir.syvofen.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import com.google.android.material.progressindicator.LinearProgressIndicator
import ir.syvofen.R
import ir.syvofen.domain.ActivityTag
import ir.syvofen.domain.TimeEntry
import java.util.Date
import java.util.Locale

class JournalUi(private val context: Context) {
    /**
     * Converts dp to pixels and truncates; at density 2.75, 16 gives 44.
     */
    fun dp(value: Int) = (value * context.resources.displayMetrics.density).toInt()

    /**
     * Uses the fa locale so digits come out in that locale's digit set; %d needs an integral
     * value.
     */
    fun number(value: Number): String = String.format(Locale.forLanguageTag("fa"), "%d", value)

    /**
     * Splits minutes into whole hours and the rest, both localized, for the duration resource; 125
     * gives 2 and 5.
     */
    fun duration(minutes: Long): String = context.getString(
        R.string.duration,
        number(minutes / 60), number(minutes % 60),
    )

    /**
     * Zero-padded hours:minutes; 125 gives 02:05, and 1500 gives 25:00 because hours do not wrap
     * at 24.
     */
    fun shortDuration(minutes: Long): String = String.format(
        Locale.forLanguageTag("fa"),
        "%02d:%02d", minutes / 60, minutes % 60,
    )

    /**
     * One-decimal percentage with the Persian percent sign; total is raised to at least 1 so a
     * zero total never divides by zero, and 30 of 120 gives 25.0.
     */
    fun percent(minutes: Long, total: Long): String = String.format(
        Locale.forLanguageTag("fa"),
        "%.1f٪", minutes * 100.0 / total.coerceAtLeast(1L),
    )

    /**
     * Shows a minute count as hours:minutes, so 450 becomes 07:30.
     */
    fun clock(minute: Number): String = shortDuration(minute.toLong())

    /**
     * Treats day as days since the Unix epoch, converts it to milliseconds and formats it in the
     * Persian calendar.
     */
    fun date(day: Long, pattern: String = "EEEE، d MMMM"): String =
        SimpleDateFormat(pattern, Locale.forLanguageTag("fa-IR-u-ca-persian")).apply {
            // UTC keeps the day number from shifting to a neighbouring date in the device's zone;
            // day 0 is 1 January 1970.
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(day * 86_400_000L))

    fun category(category: ActivityTag): String = category.title

    fun column() = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    fun row() = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Resolves a theme color attribute; the class name is the label MaterialColors puts in its
     * error if the attribute is missing.
     */
    fun color(attribute: Int) = MaterialColors.getColor(context, attribute, JournalUi::class.java.simpleName)
    /**
     * Getters, so each access resolves the color from the theme again.
     */
    val primary get() = color(com.google.android.material.R.attr.colorPrimary)
    val muted get() = color(com.google.android.material.R.attr.colorOnSurfaceVariant)

    fun background(tint: Int, radius: Int = 16) = GradientDrawable().apply {
        cornerRadius = dp(radius).toFloat()
        setColor(tint)
    }

    /**
     * Mixes 12% of the tint into the surface color, giving the pale shade used for accent cards,
     * badges and progress tracks.
     */
    fun softColor(tint: Int): Int = ColorUtils.blendARGB(
        color(com.google.android.material.R.attr.colorSurface),
        tint,
        0.12f,
    )

    /**
     * Appends the TextView at full width and returns it so callers can restyle it; heading picks
     * title style, bold font and on-surface color, otherwise body style, regular font and muted
     * color.
     */
    fun text(parent: LinearLayout, value: CharSequence, heading: Boolean = false): TextView {
        return TextView(context).apply {
            text = value
            // The appearance is applied first, so the typeface and color set after it take
            // precedence.
            setTextAppearance(
                if (heading) com.google.android.material.R.style.TextAppearance_Material3_TitleMedium
                else com.google.android.material.R.style.TextAppearance_Material3_BodyMedium
            )
            typeface = ResourcesCompat.getFont(context, if (heading) R.font.iranyekan_bold else R.font.iranyekan_regular)
            setTextColor(if (heading) color(com.google.android.material.R.attr.colorOnSurface) else muted)
            setPadding(0, dp(3), 0, dp(3))
            textDirection = View.TEXT_DIRECTION_RTL
        }.also { parent.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
    }

    /**
     * The card is attached before block runs, so whatever block adds to the inner column appears
     * inside the card; accent tints it with softColor of primary.
     */
    fun card(parent: LinearLayout, accent: Boolean = false, block: (LinearLayout) -> Unit) {
        val card = MaterialCardView(context).apply {
            radius = dp(20).toFloat()
            cardElevation = 0f
            strokeWidth = 0
            if (accent) setCardBackgroundColor(softColor(primary))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = dp(12) }
        }
        val column = column().apply { setPadding(dp(16), dp(16), dp(16), dp(16)) }
        card.addView(column)
        parent.addView(card)
        block(column)
    }

    /**
     * Returns the button after appending it at full width with a 6 dp gap above; action runs on
     * every click.
     */
    fun button(parent: LinearLayout, label: String, action: () -> Unit) =
        MaterialButton(context).apply {
            text = label; isAllCaps = false; minHeight = dp(48)
            parent.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(6) })
            setOnClickListener { action() }
        }

    fun progress(parent: LinearLayout, value: Long, maximum: Long, tint: Int = primary) {
        parent.addView(
            LinearProgressIndicator(context).apply {
                // maximum is raised to at least 1 and value clamped to 0..maximum, so max is never
                // zero and an overshoot shows a full bar.
                max = maximum.coerceAtLeast(1L).toInt()
                progress = value.coerceIn(0L, maximum.coerceAtLeast(1L)).toInt()
                setIndicatorColor(tint)
                setTrackColor(softColor(tint))
                trackCornerRadius = dp(4)
                trackThickness = dp(6)
                // The spoken description uses the unclamped value; 30 of 120 reads 25.0.
                contentDescription = percent(value, maximum)
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)).apply { topMargin = dp(6); bottomMargin = dp(6) },
        )
    }

    /**
     * Zero width with weight 1 makes metrics placed in one row share its width equally.
     */
    fun metric(parent: LinearLayout, value: String, label: String, tint: Int = primary) {
        val box = column().apply { gravity = Gravity.CENTER }
        text(box, value, true).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            setTextColor(tint)
        }
        text(box, label).apply { gravity = Gravity.CENTER; textSize = 11f }
        parent.addView(box, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Reuses text, then replaces its full-width params with wrap-content ones so the badge hugs
     * its label.
     */
    fun badge(parent: LinearLayout, label: String, tint: Int = primary) = text(parent, label).apply {
        setTextColor(tint)
        background = this@JournalUi.background(softColor(tint), 10)
        setPadding(dp(10), dp(6), dp(10), dp(6))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = dp(8) }
    }

    fun timeline(parent: LinearLayout, dayStart: Long, entries: List<TimeEntry>) {
        val bar = DayTimelineView(context, dayStart, entries)
        parent.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(16)).apply { topMargin = dp(12) })
        // Forced left-to-right so hour 0 stays at the left edge on an RTL screen.
        val labels = row().apply { layoutDirection = View.LAYOUT_DIRECTION_LTR }
        // Weights 0.5, 1, 1, 1, 0.5 total 4, so label 6 spans 0.5 to 1.5 and centers at 25%, and 0
        // and 24 pin to the edges by START and END.
        listOf(0L, 6L, 12L, 18L, 24L).forEach { hour ->
            labels.addView(
                TextView(context).apply {
                    text = number(hour); textSize = 10f; setTextColor(muted)
                    gravity = if (hour == 0L) Gravity.START
                    else if (hour == 24L) Gravity.END
                    else Gravity.CENTER
                },
                LinearLayout.LayoutParams(0, dp(24), if (hour == 0L || hour == 24L) .5f else 1f),
            )
        }
        parent.addView(labels)
    }
}
