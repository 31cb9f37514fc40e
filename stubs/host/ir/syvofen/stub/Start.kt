// The start: the host's part that stands in for a device. It starts the server stand-in, points the
// app at it through the app's own server-address setting, launches the manifest's launcher activity
// under Robolectric and prints what the screen shows. Run with `mvn -q test -Dtest=Start`.
package ir.syvofen.stub

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ir.syvofen.auth.SessionStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        AndroidKeyStoreStandIn.install()
        StubServer().use { server ->
            val app = RuntimeEnvironment.getApplication()
            SessionStore(app).baseUrl = server.baseUrl
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val activity = Robolectric.buildActivity(
                Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher
            ).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("Server stand-in: ${server.baseUrl}")
            println("Screen: ${activity.javaClass.simpleName}")
            show(activity.window.decorView)
        }
    }

    private fun show(view: View) {
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotBlank() || !view.hint.isNullOrBlank())) {
            println(if (view.text.isNotBlank()) view.text else "[${view.hint}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
