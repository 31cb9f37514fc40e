package ir.syvofen

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ir.cafebazaar.poolakey.Market
import ir.syvofen.auth.SessionStore
import ir.syvofen.data.ApiClient
import ir.syvofen.stub.AndroidKeyStoreStandIn
import ir.syvofen.stub.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each test gets a fresh server stand-in, which the app reaches through its own address setting. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val app: Application get() = RuntimeEnvironment.getApplication()
    val sessions get() = SessionStore(app)

    @Before
    fun startServer() {
        // Lifecycle's factory keeps the first test's Application in a static field; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        AndroidKeyStoreStandIn.install()
        Market.reset()
        server = StubServer()
        sessions.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() = server.close()

    /** Signs in by code through the app's own client, as LoginViewModel does, and stores the token. */
    fun signIn(phone: String = "09121234567"): StubServer.Account {
        val api = ApiClient(sessions)
        val challenge = JSONObject(api.request("/api/auth/request", "POST", JSONObject().put("phone", phone).put("scope", "MOBILE"), false))
        val verified = JSONObject(api.request("/api/auth/verify", "POST",
            JSONObject().put("challengeId", challenge.getString("challengeId")).put("code", challenge.getString("devCode")), false))
        sessions.save(verified.getString("token"))
        return server.account(phone)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds, while background requests finish. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** The view and every view below it. */
    fun View.views(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).views() } } ?: emptyList())

    fun View.texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

    fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /** Clicks the nearest clickable view holding the text, as a finger on the text would. */
    fun View.tap(text: String) {
        var view = views().first { it is TextView && it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        assertTrue(view.performClick())
        idle()
    }
}
