package ir.syvofen.auth

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ir.syvofen.AppTest
import ir.syvofen.R
import ir.syvofen.data.ApiClient
import ir.syvofen.data.ApiException
import ir.syvofen.domain.CivilTime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

class AccountTest : AppTest() {
    /**
     * setup takes the activity through create, start and resume, so its first load has begun when
     * this returns.
     */
    private inline fun <reified T : Activity> launch(): T = Robolectric.buildActivity(T::class.java).setup().get()
    private fun Activity.shown(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.click(id: Int) = assertTrue(requireViewById<View>(id).performClick())
    /**
     * Each call consumes one started intent, so successive calls return successive starts, then
     * null.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity?.component?.className
    /**
     * Presses the positive button of the latest dialog; a dialog of another type fails the cast.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    /**
     * Binds port 0 for a free local port, and use closes the socket on exit, so the address is
     * well-formed but refuses connections; each read yields a new port.
     */
    private val closedAddress get() = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }

    /** Points the app at another address while keeping the session (the setter alone drops it). */
    private fun pointAt(url: String) = sessions.token()!!.let { sessions.baseUrl = url; sessions.save(it) }

    /** A session from password sign-in, so no recent code sign-in allows a reset. */
    private fun passwordSession(password: String) {
        // The server record gets the password first so the password sign-in request below is
        // accepted.
        server.account("09121234567").password = password
        sessions.save(JSONObject(ApiClient(sessions).request("/api/auth/password", "POST",
            JSONObject().put("phone", "09121234567").put("password", password), false)).getString("token"))
    }

    @Test
    fun profileLoadsAfterRetryingAFailedLoad() {
        // An anchor day seven days back puts the account in its second week, so level 2 and week 2
        // both show as the digit two in the app's numerals.
        signIn().apply { name = "سارا"; level = 2; anchorDay = CivilTime.today() - 7 }
        // Keeping the token means the first load fails for the network, not for a rejected
        // session.
        pointAt(closedAddress)
        val account = launch<AccountActivity>()
        waitFor("error panel") { account.shown(R.id.error_panel) }
        assertEquals(app.getString(R.string.network_unavailable), account.text(R.id.error_text))

        // The address is restored before retry so that the retry's fresh request reaches the
        // server.
        pointAt(server.baseUrl)
        account.click(R.id.retry)
        waitFor("profile") { account.text(R.id.phone) == "09121234567" }
        assertFalse(account.shown(R.id.error_panel))
        assertEquals(listOf("سارا", "۲", "۲"), listOf(account.text(R.id.name), account.text(R.id.level), account.text(R.id.week)))
        assertTrue(account.text(R.id.version).contains("1.4"))
    }

    @Test
    fun rejectedSessionReturnsToSignIn() {
        // A token the server never issued is refused on the first load, which must clear the
        // stored session and open sign-in.
        sessions.save("unknown-token")
        val account = launch<AccountActivity>()
        waitFor("sign-in") { account.isFinishing }
        assertEquals(LoginActivity::class.java.name, account.next())
        assertNull(sessions.token())
    }

    @Test
    fun aboutAndConfirmedLogout() {
        signIn()
        val token = sessions.token()!!
        val account = launch<AccountActivity>()
        account.requireViewById<View>(R.id.about_row).performClick()
        assertTrue(ShadowDialog.getLatestDialog().requireViewById<TextView>(android.R.id.message).text.contains("1.4"))

        account.click(R.id.logout)
        // Logout only asks for confirmation; the activity stays open until the positive button is
        // pressed.
        assertFalse(account.isFinishing)
        confirm()
        waitFor("sign-in") { account.isFinishing }
        assertEquals(LoginActivity::class.java.name, account.next())
        assertNull(sessions.token())
        // Restoring the old token on the device shows the server revoked it: the state request
        // answers 401.
        sessions.save(token)
        assertEquals(401, assertThrows(ApiException::class.java) { ApiClient(sessions).request("/api/mobile/state") }.status)
    }

    @Test
    fun passwordIsSetAfterCodeSignInWithinTheLengthRules() {
        val user = signIn()
        val screen = launch<PasswordActivity>()
        // save is enabled only once the screen's state has loaded, so the checks below see loaded
        // state.
        waitFor("security") { screen.requireViewById<View>(R.id.save).isEnabled }
        assertFalse(screen.shown(R.id.current_layout))
        assertEquals(app.getString(R.string.password_recent_otp), screen.text(R.id.hint))
        assertFalse(screen.shown(R.id.reauthenticate))

        fun save(password: String, repeat: String) {
            screen.requireViewById<TextView>(R.id.new_input).text = password
            screen.requireViewById<TextView>(R.id.repeat_input).text = repeat
            screen.click(R.id.save)
        }
        // Nine characters are refused and ten accepted, so the minimum length is ten.
        save("123456789", "123456789")
        assertEquals(app.getString(R.string.password_invalid), screen.text(R.id.error))
        save("1234567890", "1234567899")
        assertEquals(app.getString(R.string.password_mismatch), screen.text(R.id.error))
        save("1234567890", "1234567890")
        waitFor("saved") { screen.isFinishing }
        assertEquals("1234567890", user.password)
    }

    @Test
    fun passwordChangeAsksForTheCurrentOneAndSignInAgainLogsOut() {
        // A password sign-in leaves no recent code sign-in, so the screen must ask for the current
        // password.
        passwordSession("old-password")
        val screen = launch<PasswordActivity>()
        waitFor("security") { screen.shown(R.id.current_layout) }
        assertEquals(app.getString(R.string.password_reauth_hint), screen.text(R.id.hint))
        screen.requireViewById<TextView>(R.id.new_input).text = "new-password"
        screen.requireViewById<TextView>(R.id.repeat_input).text = "new-password"
        screen.requireViewById<TextView>(R.id.current_input).text = "wrong-password"
        screen.click(R.id.save)
        waitFor("server error") { screen.shown(R.id.error) }
        // The server's wrong-password message is shown as sent in the error view.
        assertEquals("رمز فعلی درست نیست.", screen.text(R.id.error))
        screen.requireViewById<TextView>(R.id.current_input).text = "old-password"
        screen.click(R.id.save)
        waitFor("saved") { screen.isFinishing }
        assertEquals("new-password", server.account("09121234567").password)

        // After a change, reopening the screen offers re-authentication, which clears the session
        // and opens sign-in.
        val again = launch<PasswordActivity>()
        waitFor("security") { again.shown(R.id.reauthenticate) }
        again.click(R.id.reauthenticate)
        waitFor("sign-in") { again.isFinishing }
        assertEquals(LoginActivity::class.java.name, again.next())
        assertNull(sessions.token())
    }

    @Test
    fun connectionSheetStoresOnlyAnAddressThatAnswers() {
        val closed = closedAddress
        // The stored address starts as a refused one so a failed save can be shown to leave it
        // unchanged.
        sessions.baseUrl = closed
        val login = launch<LoginActivity>()
        ConnectionSheet().show(login.supportFragmentManager, ConnectionSheet.TAG)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = login.supportFragmentManager.findFragmentByTag(ConnectionSheet.TAG) as ConnectionSheet
        val view = sheet.requireView()
        fun save(address: String) {
            view.requireViewById<TextView>(R.id.url_input).text = address
            assertTrue(view.requireViewById<View>(R.id.save).performClick())
        }
        // An address with a path is refused locally with the invalid message, with no request and
        // so no wait.
        save("http://127.0.0.1:8080/api")
        assertEquals(app.getString(R.string.connection_invalid), view.requireViewById<TextView>(R.id.status).text.toString())
        // A fresh closed port is well-formed but unreachable; it fails and the stored address
        // stays the first closed one.
        save(closedAddress)
        waitFor("refusal") { view.requireViewById<TextView>(R.id.status).text == app.getString(R.string.connection_failed) }
        assertEquals(closed, sessions.baseUrl)

        // The trailing slash is dropped: the stored value equals the server address without it,
        // and the sheet then dismisses itself.
        save(server.baseUrl + "/")
        waitFor("stored") { sessions.baseUrl == server.baseUrl }
        waitFor("sheet closed") { login.supportFragmentManager.findFragmentByTag(ConnectionSheet.TAG) == null }
    }
}
