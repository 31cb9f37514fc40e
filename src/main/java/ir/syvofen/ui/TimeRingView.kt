/*
 * Draws a circular progress ring with a centered label; each property setter triggers a redraw,
 * and onDraw sizes stroke, ring and text from the view's smaller side.
 */
package ir.syvofen.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.color.MaterialColors
import ir.syvofen.R
import kotlin.math.min

class TimeRingView(context: Context) : View(context) {
    var fraction = 0f
        set(value) {
            // Clamped so the arc never goes past one full turn or backward.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var label = ""
        set(value) { field = value; invalidate() }

    var tint = 0xFF6754CB.toInt()
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private val font: Typeface? = ResourcesCompat.getFont(context, R.font.iranyekan_regular)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        val stroke = size * 0.085f
        // Centers a square of the smaller side, inset by the stroke; a 200 by 300 view gives a 17
        // px stroke and a 166 px ring starting at (17, 67).
        val left = (width - size) / 2f + stroke
        val top = (height - size) / 2f + stroke
        bounds.set(left, top, left + size - stroke * 2, top + size - stroke * 2)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = MaterialColors.getColor(this, com.google.android.material.R.attr.colorOutlineVariant)
        canvas.drawOval(bounds, paint)

        if (fraction > 0) {
            paint.color = tint
            // Starts at -90 degrees, the top, and sweeps clockwise by the fraction of a full turn.
            canvas.drawArc(bounds, -90f, 360f * fraction, false, paint)
        }

        paint.style = Paint.Style.FILL
        paint.color = MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnSurface)
        paint.textAlign = Paint.Align.CENTER
        // Labels longer than three characters get a smaller size so they fit inside the ring.
        paint.textSize = size * if (label.length > 3) 0.23f else 0.33f
        paint.typeface = font
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // to center the glyphs vertically.
        val y = height / 2f - (paint.ascent() + paint.descent()) / 2f
        canvas.drawText(label, width / 2f, y, paint)
    }
}
