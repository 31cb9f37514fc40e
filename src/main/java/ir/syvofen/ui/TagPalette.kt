/*
 * Maps an activity tag to one of nine fixed colors: the nine listed ids keep their list position,
 * and any other id is placed by its hash.
 */
package ir.syvofen.ui

import ir.syvofen.domain.ActivityTag

object TagPalette {
    private val colors = intArrayOf(
        0xFF9173DA.toInt(), 0xFF4A8ADD.toInt(), 0xFF299B81.toInt(),
        0xFFE3A037.toInt(), 0xFFDA7968.toInt(), 0xFFCE659B.toInt(),
        0xFF49A7BC.toInt(), 0xFF8E9D3D.toInt(), 0xFF7E899D.toInt(),
    )

    private val legacyIds = listOf(
        "SLEEP", "WORK", "STUDY", "PHONE", "MEAL",
        "EXERCISE", "TRAVEL", "LEISURE", "OTHER",
    )

    fun color(label: ActivityTag): Int {
        val legacy = legacyIds.indexOf(label.id)
        // ushr 1 clears the sign bit, so the remainder is never negative and stays in 0..8.
        val index = if (legacy >= 0) legacy else (label.id.hashCode() ushr 1) % colors.size
        return colors[index]
    }
}
