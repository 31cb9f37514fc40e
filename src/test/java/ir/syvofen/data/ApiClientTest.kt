/*
 * Runs ApiClient against a local HttpServer on a free loopback port to check how failures become
 * ApiException: a missing token fails before any request is sent, and error replies that are not
 * in the app's JSON form still yield a status and a code.
 */
package ir.syvofen.data

import com.sun.net.httpserver.HttpServer
import ir.syvofen.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress

class ApiClientTest : AppTest() {
    /**
     * Volatile because the handler increments it on the server's thread while the test reads it.
     */
    @Volatile private var hits = 0
    // Answers errors the way a proxy or a broken server might: not in the app server's JSON form.
    private val raw = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            hits++
            val (status, body) = when (exchange.requestURI.path) {
                "/html" -> 502 to "<html>Bad Gateway</html>"
                "/code-only" -> 409 to """{"code":"CONFLICT"}"""
                else -> 500 to ""
            }
            // A length of -1 sends no body; the bodies are ASCII, so their character count equals
            // their byte count.
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        start()
    }

    @After
    fun stopRaw() = raw.stop(0)

    private fun failure(path: String) = assertThrows(ApiException::class.java) { ApiClient(sessions).request(path) }

    @Test
    fun noTokenIs401BeforeTrafficAndNonJsonErrorsGiveHttp() {
        signIn()
        sessions.baseUrl = "http://127.0.0.1:${raw.address.port}"
        // A changed address drops the token, so the call fails as 401 without reaching the server.
        assertNull(sessions.token())
        failure("/api/mobile/state").let { assertEquals(listOf(401, "UNAUTHORIZED", 0), listOf(it.status, it.code, hits)) }

        sessions.save("token")
        // /empty falls to the else branch. An unreadable or empty body gives code HTTP, a JSON
        // code field is kept, and the message falls back to the same fixed text in all three
        // cases.
        for ((path, expected) in listOf("/html" to listOf(502, "HTTP"), "/empty" to listOf(500, "HTTP"), "/code-only" to listOf(409, "CONFLICT")))
            failure(path).let { assertEquals(path, expected + "ارتباط با سرور انجام نشد.", listOf(it.status, it.code, it.message)) }
    }
}
