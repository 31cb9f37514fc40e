/*
 * Runs the password-change screen: it sends the three typed fields and the re-sign-in button to
 * PasswordViewModel, then redraws every control from each PasswordState it observes. A state
 * flagged signedOut or saved closes the screen before anything is redrawn. Otherwise visibility
 * and enablement come only from loading, busy, hasPassword, canReset and error, so the screen
 * never tracks its own UI state.
 */
package ir.syvofen.auth

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import ir.syvofen.R
import ir.syvofen.databinding.ActivityPasswordBinding
import ir.syvofen.ui.applyAccountInsets
import ir.syvofen.ui.returnToLogin

class PasswordActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPasswordBinding
    private lateinit var model: PasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyAccountInsets(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        model = ViewModelProvider(this)[PasswordViewModel::class.java]
        binding.save.setOnClickListener {
            model.save(binding.currentInput.text.toString(), binding.newInput.text.toString(), binding.repeatInput.text.toString())
        }
        binding.reauthenticate.setOnClickListener { model.reauthenticate() }
        // signedOut is checked before saved, so a state with both goes to login and shows no
        // toast. The early returns skip redrawing a screen that is already closing.
        model.state.observe(this) { state ->
            if (state.signedOut) {
                returnToLogin()
                return@observe
            }
            if (state.saved) {
                Toast.makeText(this, R.string.password_saved, Toast.LENGTH_SHORT).show()
                finish()
                return@observe
            }
            binding.loading.visibility = if (state.loading || state.busy) View.VISIBLE else View.GONE
            // The current-password field appears only when the account already has a password and
            // no reset is allowed. For example, hasPassword=true with canReset=false shows it, and
            // canReset=true hides it either way.
            binding.currentLayout.visibility = if (state.hasPassword && !state.canReset) View.VISIBLE else View.GONE
            binding.hint.setText(if (state.canReset) R.string.password_recent_otp else R.string.password_reauth_hint)
            binding.error.text = state.error
            binding.error.visibility = if (state.error.isNotBlank()) View.VISIBLE else View.GONE
            // The re-sign-in button is hidden while the first check is loading and whenever a
            // reset is allowed.
            binding.reauthenticate.visibility = if (!state.canReset && !state.loading) View.VISIBLE else View.GONE
            binding.reauthenticate.isEnabled = !state.busy
            // With hasPassword=false and canReset=false, save never becomes enabled, so re-sign-in
            // is the only action left.
            binding.save.isEnabled = !state.loading && !state.busy && (state.hasPassword || state.canReset)
            binding.currentInput.isEnabled = !state.busy
            binding.newInput.isEnabled = !state.busy
            binding.repeatInput.isEnabled = !state.busy
        }
    }
}
