/*
 * Exercises the sign-in screen: the phone and code steps, password mode, the forgot-password
 * route, and the skip when a session is already stored. Helpers find views by ID and fail at once
 * on a missing one, while requestCode and useCodeAndVerify perform a step change and poll the main
 * looper until the screen moves on. Each test ends by reading the next started activity and the
 * session store.
 */
package ir.syvofen.auth

import android.view.View
import android.widget.TextView
import ir.syvofen.AppTest
import ir.syvofen.MainActivity
import ir.syvofen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    private lateinit var login: LoginActivity

    private fun launch() { login = Robolectric.buildActivity(LoginActivity::class.java).setup().get() }
    /**
     * The !! makes a missing view fail at the lookup instead of at a later use.
     */
    private fun <T : View> v(id: Int): T = login.findViewById<T>(id)!!
    private fun type(id: Int, text: String) = v<TextView>(id).setText(text)
    private fun click(id: Int) = v<View>(id).performClick()
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    /**
     * Yields the wrapper's error as text, or null when no error is shown.
     */
    private fun error(id: Int) = v<com.google.android.material.textfield.TextInputLayout>(id).error?.toString()

    private fun requestCode(phone: String) {
        type(R.id.phone_input, phone)
        click(R.id.submit)
        waitFor("code step") { shown(R.id.code_layout) }
    }

    private fun useCodeAndVerify() {
        // use_code copies the development code into the code field; codeSignInEndsOnJournal
        // asserts the two match afterwards.
        click(R.id.use_code)
        click(R.id.submit)
        waitFor("sign-in") { login.isFinishing }
    }

    /**
     * Each call consumes one started intent, so a second call returns the next start.
     */
    private fun next() = shadowOf(login).nextStartedActivity?.component?.className

    @Test
    fun codeSignInEndsOnJournal() {
        launch()
        // The phone is typed with a country prefix, spaces and the app's own numerals; the
        // subtitle shows it normalised to 09121234567.
        requestCode("+۹۸ ۹۱۲ ۱۲۳ ۴۵۶۷")
        assertFalse(shown(R.id.phone_layout))
        assertTrue(login.text(R.id.subtitle).contains("09121234567"))
        assertTrue(shown(R.id.test_card))
        // The test card shows the server's six-digit development code.
        assertTrue(login.text(R.id.test_code).matches(Regex("\\d{6}")))

        type(R.id.code_input, "000000")
        click(R.id.submit)
        waitFor("code error") { error(R.id.code_layout) == "کد درست نیست." }

        useCodeAndVerify()
        assertEquals(login.text(R.id.test_code), login.text(R.id.code_input))
        assertEquals(MainActivity::class.java.name, next())
        val token = sessions.token()
        assertNotNull(token)
        // The preferences file must not hold the token in plain form.
        assertFalse(app.getSharedPreferences("online_session", 0).getString("token", "")!!.contains(token!!))

        val journal = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A new account's journal starts today, in its first week.
        waitFor("journal") { journal.findViewById<TextView>(R.id.week_title)!!.text.startsWith("هفته ۱ ") }
    }

    @Test
    fun passwordSignIn() {
        server.account("09121234567").password = "a-long-password"
        launch()
        click(R.id.mode_password)
        assertTrue(shown(R.id.password_layout))
        type(R.id.phone_input, "09121234567")
        click(R.id.submit)
        // A missing password is caught before any request, so the error is set without waiting.
        assertEquals(login.getString(R.string.auth_password_missing), error(R.id.password_layout))

        type(R.id.password_input, "wrong-password")
        click(R.id.submit)
        // A wrong password reaches the server, whose refusal appears in the error text.
        waitFor("refusal") { shown(R.id.error_text) }
        assertEquals("شماره یا رمز عبور درست نیست.", login.text(R.id.error_text))

        type(R.id.password_input, "a-long-password")
        click(R.id.submit)
        waitFor("sign-in") { login.isFinishing }
        assertEquals(MainActivity::class.java.name, next())
        assertNotNull(sessions.token())
    }

    @Test
    fun forgotPasswordOpensPasswordScreenAboveJournal() {
        launch()
        click(R.id.mode_password)
        click(R.id.forgot_password)
        assertFalse(shown(R.id.password_layout))
        assertTrue(shown(R.id.steps))
        requestCode("09121234567")
        useCodeAndVerify()
        assertEquals(PasswordActivity::class.java.name, next())
        // The password screen is started first and the journal second, as the two successive reads
        // show.
        assertEquals(MainActivity::class.java.name, next())
    }

    @Test
    fun storedSessionSkipsLoginAndBackOrEditReturnsToPhone() {
        signIn("09121234567")
        launch()
        // With a stored session the activity finishes during setup without inflating the form, so
        // phone_input is absent.
        assertTrue(login.isFinishing)
        assertNull(login.findViewById<View>(R.id.phone_input))
        assertEquals(MainActivity::class.java.name, next())

        sessions.clear()
        launch()
        // signIn just asked a code for this phone, so the server holds the next one back (429).
        type(R.id.phone_input, "09121234567")
        click(R.id.submit)
        waitFor("429") { shown(R.id.error_text) }
        assertEquals("کمی بعد دوباره کد بخواه.", login.text(R.id.error_text))
        // While held back, submit stays disabled and resend is offered instead.
        assertFalse(v<View>(R.id.submit).isEnabled)
        assertTrue(shown(R.id.resend))

        // A different phone is not held back, so the code step opens.
        requestCode("09350000000")
        // Back on the code step returns to the phone step instead of closing the screen.
        login.onBackPressedDispatcher.onBackPressed()
        assertTrue(shown(R.id.phone_layout))
        assertFalse(login.isFinishing)

        requestCode("09190000000")
        // The edit action leaves the code step the same way back does.
        click(R.id.edit_phone)
        assertTrue(shown(R.id.phone_layout))
        assertFalse(shown(R.id.code_layout))
    }
}
