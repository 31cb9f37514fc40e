package ir.syvofen

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import ir.cafebazaar.poolakey.Market
import ir.syvofen.auth.SessionStore
import ir.syvofen.data.ApiClient
import ir.syvofen.stub.AndroidKeyStoreStandIn
import ir.syvofen.stub.StubServer
import org.json.JSONObject
import org.junit.After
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

    /** Runs the main looper until the condition holds, while background requests finish. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(10)
        }
    }
}
