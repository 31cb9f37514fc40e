/*
 * Normalizes and validates login input: phone numbers, six-digit codes, a resend countdown and a
 * server endpoint. Each validator returns the cleaned string or null. Phone and code values first
 * pass through digits, so non-ASCII digits are accepted.
 */
package ir.syvofen.domain

import java.net.URI
import kotlin.math.ceil

object AuthInput {
    /**
     * Character.digit maps any Unicode decimal digit, such as Persian ones, to its ASCII form;
     * other characters pass through unchanged.
     */
    fun digits(value: String) = value.map {
        if (it.isDigit()) Character.digit(it, 10).toString() else it.toString()
    }.joinToString("")

    fun phone(value: String): String? {
        val iran = digits(value)
            .replace(Regex("[\\s()\\-]"), "")
            .replace(Regex("^(\\+98|0098|98)"), "0")
        return iran.takeIf { it.matches(Regex("09\\d{9}")) }
    }
    fun code(value: String): String? = digits(value).takeIf { it.matches(Regex("\\d{6}")) }
    /**
     * Rounds the remaining milliseconds up to whole seconds and caps the result at 120. For
     * example, 1500 ms left gives 2, and a past deadline gives 0.
     */
    fun remainingSeconds(deadline: Long, now: Long): Int =
        ceil(maxOf(deadline - now, 0L).toDouble() / 1_000).toInt().coerceAtMost(120)

    fun endpoint(value: String): String? = runCatching {
        val uri = URI(value.trim())
        require(uri.scheme in listOf("http", "https"))
        require(!uri.host.isNullOrBlank() && uri.userInfo == null && uri.query == null && uri.fragment == null)
        require(uri.path.isNullOrEmpty() || uri.path == "/")
        require(uri.port == -1 || uri.port in 1..65_535)
        uri.toString().trimEnd('/')
    }.getOrNull()
}
