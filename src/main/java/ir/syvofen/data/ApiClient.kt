/*
 * Sends one HTTP request to the session's base URL plus a path and returns the response body as
 * text. Authenticated calls need a stored token, or they throw a 401 ApiException before anything
 * is sent. Any status outside 200..299 becomes an ApiException, using the server's JSON code and
 * message when present.
 */
package ir.syvofen.data

import ir.syvofen.auth.SessionStore
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class ApiClient(private val sessions: SessionStore) {
    fun request(
        path: String,
        method: String = "GET",
        body: JSONObject? = null,
        authenticated: Boolean = true
    ): String {
        val connection = (URL(sessions.baseUrl + path).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 15_000
            readTimeout = 20_000
            // With redirects off, a 3xx status falls into the error branch below.
            instanceFollowRedirects = false
            setRequestProperty("Accept", "application/json")
            if (authenticated) {
                val token = sessions.token()
                    ?: throw ApiException(401, "UNAUTHORIZED", "دوباره وارد حساب شو.")
                setRequestProperty("Authorization", "Bearer $token")
            }
        }
        try {
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            // A missing error stream yields an empty payload rather than a null.
            val payload = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (status !in 200..299) {
                // A body that isn't JSON leaves json null, so code becomes "HTTP" and the fixed
                // fallback message is used.
                val json = runCatching { JSONObject(payload) }.getOrNull()
                throw ApiException(
                    status = status,
                    code = json?.optString("code").orEmpty().ifBlank { "HTTP" },
                    message = json?.optString("message").orEmpty().ifBlank {
                        "ارتباط با سرور انجام نشد."
                    }
                )
            }
            return payload
        } finally {
            connection.disconnect()
        }
    }
}
