/*
 * Builds the account screen by filling each row's title, subtitle and icon and wiring its tap to
 * another screen, a dialog or the connection sheet. The activity keeps no screen state of its own.
 * It reads every change from the AccountViewModel's LiveData and passes it to render, and buttons
 * such as retry and logout only call into the model. The connection sheet reports back through a
 * fragment result, after which the stored token decides between leaving for login and updating the
 * row.
 */
package ir.syvofen.auth

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import ir.syvofen.BuildConfig
import ir.syvofen.R
import ir.syvofen.billing.BillingActivity
import ir.syvofen.databinding.ActivityAccountBinding
import ir.syvofen.domain.CivilTime
import ir.syvofen.domain.JournalRules
import ir.syvofen.support.SupportActivity
import ir.syvofen.ui.applyAccountInsets
import ir.syvofen.ui.JournalUi
import ir.syvofen.ui.returnToLogin

class AccountActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAccountBinding
    private lateinit var model: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyAccountInsets(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // ViewModelProvider(this) gives back the same AccountViewModel after the activity is
        // recreated, so a refresh or logout already running carries on.
        model = ViewModelProvider(this)[AccountViewModel::class.java]

        binding.passwordRow.title.setText(R.string.password_title)
        binding.passwordRow.subtitle.setText(R.string.password_account_subtitle)
        binding.passwordRow.icon.setImageResource(R.drawable.ic_account)
        binding.passwordRow.root.setOnClickListener {
            startActivity(Intent(this, PasswordActivity::class.java))
        }
        binding.billingRow.title.setText(R.string.billing_title)
        binding.billingRow.subtitle.setText(R.string.billing_subtitle)
        binding.billingRow.icon.setImageResource(R.drawable.ic_info)
        binding.billingRow.root.setOnClickListener {
            startActivity(Intent(this, BillingActivity::class.java))
        }
        binding.supportRow.title.setText(R.string.account_support_title)
        binding.supportRow.subtitle.setText(R.string.account_support_subtitle)
        binding.supportRow.icon.setImageResource(R.drawable.ic_support)
        binding.supportRow.root.setOnClickListener { startActivity(Intent(this, SupportActivity::class.java)) }
        binding.aboutRow.title.setText(R.string.account_about)
        binding.aboutRow.subtitle.setText(R.string.account_about_subtitle)
        binding.aboutRow.icon.setImageResource(R.drawable.ic_info)
        binding.aboutRow.root.setOnClickListener {
            // The dialog message is the about text, a blank line, then the formatted version name.
            MaterialAlertDialogBuilder(this).setTitle(R.string.app_name)
                .setMessage(getString(R.string.account_about_body) + "\n\n" + getString(R.string.account_version, BuildConfig.VERSION_NAME))
                .setPositiveButton(R.string.close, null)
                .show()
        }
        // The connection row is set up but kept hidden
        binding.connectionRow.root.isVisible = false
        binding.connectionRow.title.setText(R.string.connection_settings)
        binding.connectionRow.subtitle.text = SessionStore(this).baseUrl
        binding.connectionRow.icon.setImageResource(R.drawable.ic_connection)
        binding.connectionRow.root.setOnClickListener {
            // The tag lookup stops a second sheet from opening when the row is tapped again while
            // one is showing.
            if (supportFragmentManager.findFragmentByTag(ConnectionSheet.TAG) == null) ConnectionSheet().show(supportFragmentManager, ConnectionSheet.TAG)
        }
        // If no token is left after the sheet saves, the session is gone, so the screen leaves for
        // login instead of updating the subtitle.
        supportFragmentManager.setFragmentResultListener(ConnectionSheet.RESULT, this) { _, _ ->
            if (SessionStore(this).token() == null) { returnToLogin(); return@setFragmentResultListener }
            binding.connectionRow.subtitle.text = SessionStore(this).baseUrl
            Snackbar.make(binding.root, R.string.connection_saved, Snackbar.LENGTH_SHORT).show()
        }
        binding.version.text = getString(R.string.account_version, BuildConfig.VERSION_NAME)
        // Retry only asks the model to reload. The outcome reaches the screen through the state
        // observer.
        binding.retry.setOnClickListener { model.refresh() }
        binding.logout.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.account_logout_title)
                .setMessage(R.string.account_logout_body)
                .setPositiveButton(R.string.logout) { _, _ -> model.logout() }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        // The observer is attached after every view is set up, because LiveData delivers its
        // current value as soon as the activity is started.
        model.state.observe(this) { render(it) }
    }

    fun render(state: AccountState) {
        // Sign-out is checked first and skips all other rendering.
        if (state.signedOut) {
            returnToLogin()
            return
        }

        // One spinner covers both a reload and a logout in progress.
        binding.loading.isVisible = state.loading || state.loggingOut
        binding.logout.isEnabled = !state.loggingOut
        binding.logout.setText(if (state.loggingOut) R.string.account_logging_out else R.string.logout)
        binding.supportRow.root.isEnabled = !state.loggingOut
        binding.connectionRow.root.isEnabled = !state.loggingOut
        // An empty error string means no error, so the panel shows only for non-empty text.
        binding.errorPanel.isVisible = state.error.isNotEmpty()
        binding.errorText.text = state.error

        // When profile is null the fields keep what they last showed, so a failed reload leaves
        // earlier values on screen.
        state.profile?.let { profile ->
            val ui = JournalUi(this)
            binding.name.text = profile.name.ifBlank { getString(R.string.account_name_default) }
            binding.phone.text = profile.phone
            binding.level.text = ui.number(profile.level)
            // The +1 shows the week index as a count from one, so an index of 0 displays as 1.
            binding.week.text = ui.number(JournalRules.weekIndex(profile.anchorDay, CivilTime.today()) + 1)
        }
    }

}
