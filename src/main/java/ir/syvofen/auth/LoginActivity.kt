/*
 * Runs a sign-in screen that offers two methods, a one-time code sent to a phone number and a
 * password, on top of a LoginViewModel whose LiveData state is drawn into the views. Text watchers
 * and buttons push input and actions into the model. render redraws the whole screen on each state
 * change. renderTiming recomputes only the countdown-dependent parts, and it is called from
 * render, from edits to the code field, and once a second by a main-thread runnable that runs
 * between onStart and onStop. A signed-in state, or an already stored token, opens the main screen
 * and closes this one.
 */
package ir.syvofen.auth

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import ir.syvofen.MainActivity
import ir.syvofen.R
import ir.syvofen.databinding.ActivityLoginBinding
import ir.syvofen.domain.AuthInput
import ir.syvofen.ui.applyAccountInsets
import java.util.Locale

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var model: LoginViewModel
    /**
     * Bound to the main looper, so tick runs on the UI thread and may touch views directly.
     */
    private val timer = Handler(Looper.getMainLooper())
    /**
     * Last challenge that render acted on; comparing against it makes focus, keyboard and
     * illustration changes happen once per challenge change instead of on every state emission.
     */
    private var displayedChallenge: String? = null
    private val tick = object : Runnable {
        override fun run() {
            // Refreshes countdowns and reposts itself every second until onStop removes it.
            if (::model.isInitialized) model.state.value?.let(::renderTiming)
            timer.postDelayed(this, 1_000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a stored token the activity leaves before inflating, so binding and model stay
        // uninitialized; onStart checks this before starting the timer.
        if (SessionStore(this).token() != null) {
            openJournal()
            return
        }
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyAccountInsets(binding.root)
        model = ViewModelProvider(this)[LoginViewModel::class.java]

        binding.toolbar.inflateMenu(R.menu.auth_menu)
        // The item starts hidden; render only toggles whether it is enabled.
        binding.toolbar.menu.findItem(R.id.connection_settings).isVisible = false
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId != R.id.connection_settings) return@setOnMenuItemClickListener false
            // The tag lookup stops repeated taps from stacking a second sheet.
            if (supportFragmentManager.findFragmentByTag(ConnectionSheet.TAG) == null) {
                ConnectionSheet().show(supportFragmentManager, ConnectionSheet.TAG)
            }
            true
        }
        // A changed connection restarts the flow and clears the typed code; the snackbar appears
        // whether or not anything changed.
        supportFragmentManager.setFragmentResultListener(ConnectionSheet.RESULT, this) { _, bundle ->
            if (bundle.getBoolean("changed")) {
                model.reset()
                binding.codeInput.setText("")
            }
            Snackbar.make(binding.root, R.string.connection_saved, Snackbar.LENGTH_SHORT).show()
        }

        // Fields are restored before the watchers are attached, so these setText calls do not feed
        // back into setPhone or codeDraft.
        binding.phoneInput.setText(model.state.value?.phone.orEmpty())
        binding.codeInput.setText(model.codeDraft)
        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = model.setPhone(s.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        binding.codeInput.addTextChangedListener(object : TextWatcher {
            // Re-running renderTiming on every keystroke lets the submit button enable as soon as
            // AuthInput.code accepts the text.
            override fun afterTextChanged(s: Editable?) {
                model.codeDraft = s.toString()
                binding.codeLayout.error = null
                model.state.value?.let(::renderTiming)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.phoneInput.setAutofillHints(View.AUTOFILL_HINT_PHONE)
            binding.codeInput.setAutofillHints("smsOTP")
        }
        binding.submit.setOnClickListener { submit() }
        // The comparison skips the call when render itself checked the button to match state,
        // which would otherwise request a mode switch that is already in effect.
        binding.loginMethod.addOnButtonCheckedListener { _, id, checked ->
            if (checked && model.state.value?.passwordMode != (id == R.id.mode_password)) {
                model.passwordMode(id == R.id.mode_password)
            }
        }
        binding.forgotPassword.setOnClickListener { model.passwordMode(false, true) }
        binding.passwordInput.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) { submit(); true } else false
        }
        binding.phoneInput.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) { submit(); true } else false
        }
        binding.codeInput.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) { submit(); true } else false
        }
        binding.editPhone.setOnClickListener { model.reset() }
        binding.resend.setOnClickListener { model.requestCode(true) }
        binding.useCode.setOnClickListener {
            binding.codeInput.setText(model.state.value?.devCode.orEmpty())
            binding.codeInput.setSelection(binding.codeInput.length())
        }
        binding.toolbar.setNavigationOnClickListener { model.reset() }
        // While a code is pending and nothing is in flight, back returns to phone entry; otherwise
        // it closes the screen.
        onBackPressedDispatcher.addCallback(this) {
            if (model.state.value?.challenge.orEmpty().isNotEmpty() && model.state.value?.busy != true) {
                model.reset()
            } else {
                finish()
            }
        }
        model.state.observe(this, ::render)
    }

    /**
     * Picks the action from state: password mode logs in with the typed password, an empty
     * challenge requests a code, and a pending challenge verifies the code.
     */
    private fun submit() {
        if (model.state.value?.passwordMode == true) model.loginWithPassword(binding.passwordInput.text.toString())
        else if (model.state.value?.challenge.orEmpty().isEmpty()) model.requestCode()
        else model.verify()
    }

    private fun render(state: LoginState) {
        if (state.signedIn) {
            openJournal(recovery = state.recoverPassword)
            return
        }
        // A non-empty challenge means a code was requested, and this one flag selects which step
        // is visible.
        val verifying = state.challenge.isNotEmpty()
        binding.heading.setText(if (verifying) R.string.auth_code_title else R.string.auth_title)
        binding.subtitle.text = if (verifying) getString(R.string.auth_sent_to, state.phone)
            else getString(if (state.passwordMode) R.string.auth_password_hint else R.string.auth_phone_hint)
        binding.loginMethod.visibility = if (verifying) View.GONE else View.VISIBLE
        binding.steps.visibility = if (!state.passwordMode) View.VISIBLE else View.GONE
        val checkedMethod = if (state.passwordMode) R.id.mode_password else R.id.mode_otp
        if (binding.loginMethod.checkedButtonId != checkedMethod) binding.loginMethod.check(checkedMethod)
        binding.modeOtp.isEnabled = !state.busy
        binding.modePassword.isEnabled = !state.busy
        binding.passwordLayout.visibility = if (state.passwordMode && !verifying) View.VISIBLE else View.GONE
        binding.passwordInput.isEnabled = !state.busy
        // Each error is shown on exactly one target chosen by errorField, and a blank error clears
        // them all.
        binding.passwordLayout.error = state.error.takeIf { it.isNotBlank() && state.errorField == LoginErrorField.PASSWORD }
        binding.forgotPassword.visibility = if (state.passwordMode && !verifying) View.VISIBLE else View.GONE
        binding.forgotPassword.isEnabled = !state.busy
        binding.phoneLayout.visibility = if (verifying) View.GONE else View.VISIBLE
        binding.codeLayout.visibility = if (verifying) View.VISIBLE else View.GONE
        binding.editPhone.visibility = if (verifying) View.VISIBLE else View.GONE
        binding.phoneInput.isEnabled = !state.busy
        binding.codeInput.isEnabled = !state.busy
        binding.editPhone.isEnabled = !state.busy
        binding.toolbar.menu.findItem(R.id.connection_settings).isEnabled = !state.busy
        binding.toolbar.navigationIcon = if (verifying) ContextCompat.getDrawable(this, R.drawable.ic_back) else null
        binding.testCard.visibility = if (verifying && state.devCode.isNotBlank()) View.VISIBLE else View.GONE
        binding.testCode.text = state.devCode
        binding.useCode.isEnabled = !state.busy
        binding.progress.visibility = if (state.busy) View.VISIBLE else View.GONE
        binding.phoneStep.alpha = if (verifying) .5f else 1f
        binding.codeStep.alpha = if (verifying) 1f else .5f
        binding.phoneLayout.error = state.error.takeIf { it.isNotBlank() && state.errorField == LoginErrorField.PHONE }
        binding.codeLayout.error = state.error.takeIf { it.isNotBlank() && state.errorField == LoginErrorField.CODE }
        // General errors go to a separate text line instead of an input field.
        binding.errorText.visibility = if (state.error.isNotBlank() && state.errorField == LoginErrorField.GENERAL)
            View.VISIBLE else View.GONE
        binding.errorText.text = if (state.errorField == LoginErrorField.GENERAL) state.error else ""
        // displayedChallenge starts as null, so the first render always runs this block.
        if (displayedChallenge != state.challenge) {
            // On the first render the code field is only restored when a code is already being entered.
            val shouldFocus = displayedChallenge != null || verifying
            displayedChallenge = state.challenge
            if (shouldFocus) {
                // Restores the draft, since the field may have been cleared by setText elsewhere.
                binding.codeInput.setText(model.codeDraft)
                if (verifying) {
                    // Posted so the focus and keyboard requests run after this pass has made the
                    // code field visible.
                    binding.codeInput.post {
                        binding.codeInput.requestFocus()
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .showSoftInput(binding.codeInput, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
            binding.illustration.updateLayoutParams<ViewGroup.LayoutParams> {
                // Converts dp to pixels; at density 2.0 the verify step gets 224 px and the phone
                // step 328 px.
                height = ((if (verifying) 112 else 164) * resources.displayMetrics.density).toInt()
            }
        }
        renderTiming(state)
    }

    private fun renderTiming(state: LoginState) {
        val verifying = state.challenge.isNotEmpty()
        // Seconds left before another code may be requested; for example, 75 yields the label time
        // 01:15.
        val resend = AuthInput.remainingSeconds(state.resendAt, System.currentTimeMillis())
        val expired = verifying && AuthInput.remainingSeconds(state.expiresAt, System.currentTimeMillis()) == 0
        // In the phone step the resend row shows only while a countdown is still running; in the
        // code step it is always shown.
        binding.resend.visibility = if (!verifying && resend <= 0) View.GONE else View.VISIBLE
        // Resending is allowed only in the code step, after the countdown reaches zero and while
        // idle.
        binding.resend.isEnabled = verifying && resend == 0 && !state.busy
        binding.resend.text = if (resend > 0) getString(
            R.string.auth_resend_in,
            String.format(Locale.forLanguageTag("fa"), "%02d:%02d", resend / 60, resend % 60),
        ) else getString(R.string.auth_resend)
        // Password mode enables submit whenever the screen is idle. The phone step waits for the
        // countdown to finish, and the code step needs an unexpired challenge plus a code that
        // AuthInput.code parses to a non-null value.
        val submitEnabled = if (state.busy) false
            else if (state.passwordMode) true
            else if (!verifying) resend == 0
            else !expired && AuthInput.code(binding.codeInput.text.toString()) != null
        binding.submit.isEnabled = submitEnabled
        binding.submit.setText(
            if (state.busy) R.string.please_wait
            else if (state.passwordMode) R.string.auth_method_password
            else if (verifying) R.string.auth_verify
            else R.string.auth_continue,
        )
        // The expiry message fills the code field only when no other error is set, and the
        // per-second tick re-applies it.
        if (expired && state.error.isEmpty()) binding.codeLayout.error = getString(R.string.auth_expired)
    }

    override fun onStart() {
        super.onStart()
        // The timer is skipped when onCreate redirected early and never created the model.
        if (::model.isInitialized) timer.post(tick)
    }
    override fun onStop() {
        // Ticking stops while the screen is not visible, and the next onStart resumes it.
        timer.removeCallbacks(tick)
        super.onStop()
    }

    private fun openJournal(recovery: Boolean = false) {
        startActivity(Intent(this, MainActivity::class.java))
        // The password screen is started after the main screen so it opens on top of it, and
        // finish removes the login screen from the back stack.
        if (recovery) startActivity(Intent(this, PasswordActivity::class.java))
        finish()
    }
}
