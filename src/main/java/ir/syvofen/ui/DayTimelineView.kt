/*
 * Draws one day as a rounded bar: the background track first, then one colored stripe for each
 * time entry, in its tag's palette color. Entry times are taken relative to dayStart and clamped
 * to the day, so entries crossing midnight are cut at the edges.
 */
package ir.syvofen.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import com.google.android.material.R
import com.google.android.material.color.MaterialColors
import ir.syvofen.domain.MINUTES_PER_DAY
import ir.syvofen.domain.TimeEntry

class DayTimelineView(context: Context, private val dayStart: Long, private val entries: List<TimeEntry>) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = MaterialColors.getColor(this, R.attr.colorOutlineVariant)
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(bounds, height / 2f, height / 2f, paint)
        canvas.save()
        val clip = Path().apply { addRoundRect(bounds, height / 2f, height / 2f, Path.Direction.CW) }
        // Clipping to the same rounded shape keeps stripes at either end inside the round caps.
        // save and restore undo the clip afterwards.
        canvas.clipPath(clip)
        // Entries are placed by their minute offset within the 1440-minute day.
        entries.forEach { entry ->
            val start = (entry.start - dayStart).coerceIn(0, MINUTES_PER_DAY)
            val end = (entry.end - dayStart).coerceIn(0, MINUTES_PER_DAY)
            // Entries wholly before or after the day clamp to equal ends, and they are skipped
            // along with zero-length ones.
            if (end > start) {
                paint.color = TagPalette.color(entry.category)
                // Scales minutes to pixels. With a 720-pixel width, minutes 360 to 720 fill x from
                // 180 to 360.
                canvas.drawRect(width.toFloat() * start / MINUTES_PER_DAY, 0f, width.toFloat() * end / MINUTES_PER_DAY, height.toFloat(), paint)
            }
        }
        canvas.restore()
    }
}
