package ir.syvofen

import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SmokeTest : AppTest() {
    @Test
    fun journalLoads() {
        signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("week title") { activity.findViewById<android.widget.TextView>(R.id.week_title)!!.text.isNotEmpty() }
        assertTrue(true)
    }
}
