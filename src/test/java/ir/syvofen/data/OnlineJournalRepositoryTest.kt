/*
 * Checks how OnlineJournalRepository.load turns the server's state reply into tags and features,
 * covering tags missing from the label list and a reply that carries no feature list at all.
 */
package ir.syvofen.data

import com.sun.net.httpserver.HttpServer
import ir.syvofen.AppTest
import ir.syvofen.domain.ActivityTag
import ir.syvofen.domain.Improvement
import ir.syvofen.domain.TimeEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress

class OnlineJournalRepositoryTest : AppTest() {
    @Test
    fun labelsNoLongerSentBecomeInactivePlaceholders() {
        val account = signIn()
        val gone = ActivityTag("GARDEN", "باغ", "")
        // anchorDay times 1,440 gives the first minute of the anchor day, so the entry lasts 30
        // minutes within that day.
        val start = account.anchorDay * 1_440
        account.entries += TimeEntry(500, gone, "", start, start + 30)
        account.improvements += Improvement(501, 0, 1, gone, true, 30, 60)

        val state = OnlineJournalRepository(app).load()
        for (tag in listOf(state.entries.single().category, state.improvements.single().category)) {
            // The id survives, while the title is replaced by a fixed placeholder and the tag is
            // marked inactive.
            assertEquals(listOf("GARDEN", "تگ قدیمی", false), listOf(tag.id, tag.title, tag.active))
        }
        // A sent but empty feature list grants nothing.
        assertEquals(emptySet<String>(), state.accessibleFeatures)
    }

    @Test
    fun absentFeatureListGrantsTheDefaultSet() {
        val reply = """{"anchorDay":1,"level":0,"entries":[],"improvements":[],"labels":[]}""".toByteArray()
        // A separate server answers only the state path, with a reply that lacks
        // accessibleFeatures.
        val old = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/api/mobile/state") { it.sendResponseHeaders(200, reply.size.toLong()); it.responseBody.use { out -> out.write(reply) } }
            start()
        }
        try {
            // The address is set before the token, because changing the address drops any saved
            // token.
            sessions.baseUrl = "http://127.0.0.1:${old.address.port}"
            sessions.save("token")
            assertEquals(setOf("reports", "improvements"), OnlineJournalRepository(app).load().accessibleFeatures)
        } finally {
            old.stop(0)
        }
    }
}
