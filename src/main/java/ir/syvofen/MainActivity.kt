/*
 * Hosts the journal screen. It inflates the layout and gets a JournalViewModel scoped to this
 * activity, then passes both, with any saved Bundle, to a JournalScreen. State updates go to
 * screen.render, and one-shot events go to screen.handle before consumeEvent clears them.
 */
package ir.syvofen

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import ir.syvofen.auth.AccountActivity
import ir.syvofen.databinding.ActivityMainBinding
import ir.syvofen.ui.JournalEvent
import ir.syvofen.ui.JournalScreen
import ir.syvofen.ui.JournalViewModel
import ir.syvofen.ui.applyAccountInsets
import ir.syvofen.ui.returnToLogin

class MainActivity : AppCompatActivity() {
    private lateinit var model: JournalViewModel
    private lateinit var screen: JournalScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyAccountInsets(binding.root)
        // ViewModelProvider keeps one JournalViewModel per activity across configuration changes,
        // so loaded state outlives a rotation.
        model = ViewModelProvider(this)[JournalViewModel::class.java]
        screen = JournalScreen(this, binding, model, savedInstanceState)
        binding.accountAction.setOnClickListener { startActivity(Intent(this, AccountActivity::class.java)) }
        model.state.observe(this, screen::render)
        model.event.observe(this) { event ->
            if (event == null) return@observe
            screen.handle(event)
            // Cleared only after handle has run; the local event still drives the sign-out check
            // below.
            model.consumeEvent()
            // JournalScreen leaves sign-out to its host.
            if (event == JournalEvent.SignedOut) returnToLogin()
        }
    }

    // Reloads on every start, so changes made on other screens show on return.
    override fun onStart() {
        super.onStart()
        model.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The Bundle written here comes back to onCreate, which builds the new JournalScreen with
        // it.
        screen.saveState(outState)
    }
}
