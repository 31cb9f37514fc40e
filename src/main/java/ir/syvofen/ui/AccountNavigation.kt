/*
 * Two activity helpers. One turns on edge-to-edge drawing and pads a root view by the system bar
 * and keyboard insets. The other signs out and restarts at the login screen.
 */
package ir.syvofen.ui

import android.content.Intent
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import ir.syvofen.auth.LoginActivity
import ir.syvofen.auth.SessionStore

fun AppCompatActivity.applyAccountInsets(root: View) {
    enableEdgeToEdge()
    ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
        view.updatePadding(left = bars.left, top = bars.top, right = bars.right, bottom = bars.bottom)
        // Returning CONSUMED keeps child views from getting the same insets, so nothing inside is
        // padded twice.
        WindowInsetsCompat.CONSUMED
    }
}

fun AppCompatActivity.returnToLogin() {
    // The session is cleared before login starts, so the new screen sees no stored session.
    SessionStore(this).clear()
    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot reach a
    // signed-in screen.
    startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    finish()
}
