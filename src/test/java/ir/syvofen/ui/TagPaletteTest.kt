/*
 * Checks TagPalette.color: the nine built-in ids get nine distinct colours, and other ids hash
 * into those same colours, even one whose hash code is Int.MIN_VALUE.
 */
package ir.syvofen.ui

import ir.syvofen.domain.ActivityTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TagPaletteTest {
    private fun color(id: String) = TagPalette.color(ActivityTag(id, "", ""))

    @Test
    fun knownLabelsKeepTheirOwnColourAndOthersHashIntoThePalette() {
        val known = listOf("SLEEP", "WORK", "STUDY", "PHONE", "MEAL", "EXERCISE", "TRAVEL", "LEISURE", "OTHER").map(::color)
        assertEquals(9, known.toSet().size)
        // This id's hash code is Int.MIN_VALUE, the one a plain abs() leaves negative.
        assertEquals(Int.MIN_VALUE, "polygenelubricants".hashCode())
        assertTrue(color("polygenelubricants") in known)
        // The colour depends only on the id, not on the title, description or active flag.
        assertEquals(color("GARDEN"), TagPalette.color(ActivityTag("GARDEN", "باغ", "x", active = false)))
    }
}
