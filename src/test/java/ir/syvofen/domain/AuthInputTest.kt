/*
 * Checks the AuthInput helpers that normalise sign-in input: digits, phone numbers, one-time
 * codes, countdown seconds and the server address.
 */
package ir.syvofen.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AuthInputTest {
    @Test
    fun digitsPhoneAndCodeTakePersianArabicAndIranianForms() {
        // Persian and Arabic-Indic digits, mixed here, become ASCII while other characters stay as
        // they are.
        assertEquals("0912-abc", AuthInput.digits("۰۹١٢-abc"))
        for (form in listOf("09121234567", "+989121234567", "00989121234567", "989121234567", "+۹۸ (۹۱۲) ۱۲۳-۴۵۶۷", "٠٩١٢١٢٣٤٥٦٧"))
            assertEquals(form, "09121234567", AuthInput.phone(form))
        // Rejected forms: no leading zero, ten or twelve digits, a prefix other than 09, a letter,
        // and empty input.
        for (bad in listOf("9121234567", "0912123456", "091212345678", "08121234567", "0912123456a", ""))
            assertNull(bad, AuthInput.phone(bad))
        assertEquals("123456", AuthInput.code("۱۲۳٤٥٦"))
        for (bad in listOf("12345", "1234567", "12 456", "12a456")) assertNull(bad, AuthInput.code(bad))
    }

    @Test
    fun remainingSecondsRoundsUpStopsAtZeroAndCapsAt120() {
        // 1,500 ms left rounds up to 2, exactly 1,000 ms gives 1, zero or negative time gives 0,
        // and 300 s is capped at 120.
        assertEquals(2, AuthInput.remainingSeconds(10_500, 9_000))
        assertEquals(1, AuthInput.remainingSeconds(10_000, 9_000))
        assertEquals(0, AuthInput.remainingSeconds(10_000, 10_000))
        assertEquals(0, AuthInput.remainingSeconds(9_000, 10_000))
        assertEquals(120, AuthInput.remainingSeconds(300_000, 0))
    }

    @Test
    fun endpointKeepsOnlySchemeHostAndPort() {
        assertEquals("https://example.com", AuthInput.endpoint("https://example.com/"))
        assertEquals("http://10.0.2.2:8080", AuthInput.endpoint("  http://10.0.2.2:8080 "))
        // Any path, user info, query, fragment, port 0, missing host or non-HTTP scheme is
        // refused.
        for (bad in listOf("ftp://example.com", "example.com", "https://example.com/api", "https://u:p@example.com",
            "https://example.com?x=1", "https://example.com#top", "http://example.com:0", "https://"))
            assertNull(bad, AuthInput.endpoint(bad))
    }
}
