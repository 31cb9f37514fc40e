/*
 * Shows support tickets under status filter tabs and reacts to the state published by
 * SupportViewModel. onCreate wires the list, toolbar, tabs and buttons to the model, then observes
 * its state. Every state change goes through render, which derives visibility, texts and enabled
 * flags from that one snapshot. onResume re-renders the latest state and asks for a refresh.
 * Tapping a ticket, or a new submission arriving, opens ConversationActivity with that ticket's
 * id.
 */
package ir.syvofen.support

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import ir.syvofen.R
import ir.syvofen.databinding.ActivitySupportBinding
import ir.syvofen.ui.JournalUi
import ir.syvofen.ui.applyAccountInsets
import ir.syvofen.ui.returnToLogin

class SupportActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySupportBinding
    private lateinit var model: SupportViewModel
    private lateinit var adapter: TicketAdapter
    /**
     * Last load error passed to render, kept so that the same error does not raise a second
     * snackbar on later renders.
     */
    private var shownError = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyAccountInsets(binding.root)

        model = ViewModelProvider(this)[SupportViewModel::class.java]
        adapter = TicketAdapter { openConversation(it.id) }

        binding.tickets.layoutManager = LinearLayoutManager(this)
        binding.tickets.adapter = adapter
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.inflateMenu(R.menu.support_menu)
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.refresh) {
                model.refresh()
                true
            } else {
                false
            }
        }

        // Tab positions are used as indexes into TicketFilter.entries, so this order must match
        // the enum's declaration order.
        listOf(
            R.string.support_all,
            R.string.support_open_filter,
            R.string.support_answered_filter,
            R.string.support_closed_filter,
        ).forEach { binding.filters.addTab(binding.filters.newTab().setText(it)) }
        // Restores the model's current filter, so a filter with ordinal 3 selects the fourth tab.
        // This runs before the listener is added, so it does not call model.filter again.
        binding.filters.getTabAt(model.state.value?.filter?.ordinal ?: 0)?.select()
        binding.filters.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                model.filter(TicketFilter.entries[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        binding.newTicket.setOnClickListener {
            // Checking the tag keeps repeated taps from stacking several sheets.
            if (supportFragmentManager.findFragmentByTag(NewTicketSheet.TAG) == null) {
                NewTicketSheet().show(supportFragmentManager, NewTicketSheet.TAG)
            }
        }
        binding.retry.setOnClickListener { model.refresh() }
        model.state.observe(this, ::render)
    }

    override fun onResume() {
        super.onResume()
        // The model is only available once onCreate has run.
        if (::model.isInitialized) {
            model.state.value?.let(::render)
            model.refresh()
        }
    }

    fun render(state: SupportState) {
        if (state.signedOut) {
            returnToLogin()
            return
        }
        // A ticket passes a filter when its status constant has the same name as the filter
        // constant. ALL lets every ticket through.
        val visible = state.tickets.filter {
            state.filter == TicketFilter.ALL || it.status.name == state.filter.name
        }
        adapter.submitList(visible)

        // The full-screen loader appears only while loading with no tickets yet. When tickets are
        // already listed, the smaller refreshProgress shows instead and the list stays visible.
        val showingLoader = state.loading && state.tickets.isEmpty()
        binding.loading.isVisible = showingLoader
        binding.refreshProgress.isVisible = state.loading && state.tickets.isNotEmpty()
        binding.emptyPanel.isVisible = !showingLoader && visible.isEmpty()
        binding.tickets.isVisible = visible.isNotEmpty()
        binding.retry.isVisible = state.loadError.isNotEmpty()

        // An error takes priority, then having no tickets at all. Otherwise tickets exist but the
        // chosen filter hides all of them.
        binding.emptyTitle.setText(
            when {
                state.loadError.isNotEmpty() -> R.string.network_retry
                state.tickets.isEmpty() -> R.string.support_empty_title
                else -> R.string.support_filter_empty
            },
        )
        binding.emptyBody.text = when {
            state.loadError.isNotEmpty() -> state.loadError
            state.tickets.isEmpty() -> getString(R.string.support_empty_body)
            else -> ""
        }

        val ui = JournalUi(this)
        binding.openCount.text = getString(
            R.string.support_count_open,
            ui.number(state.tickets.count { it.status == TicketStatus.OPEN }),
        )
        binding.newTicket.isEnabled = !state.sending
        binding.toolbar.menu.findItem(R.id.refresh).isEnabled =
            !state.loading && !state.sending

        // With tickets on screen the empty panel is hidden, so the error goes to a snackbar
        // instead. Comparing with shownError keeps re-renders from repeating it. Because
        // shownError is reset on every render, an error that clears and later returns is shown
        // again.
        if (state.loadError.isNotEmpty() && state.tickets.isNotEmpty() && state.loadError != shownError) {
            Snackbar.make(binding.root, state.loadError, Snackbar.LENGTH_LONG)
                .setAction(R.string.network_retry) { model.refresh() }
                .show()
        }
        shownError = state.loadError

        // A new submission is handled only while fragment state is not saved, since dismissing a
        // fragment after that is not allowed. If it is left unconsumed, a later render, such as
        // the one in onResume, picks it up.
        state.submission?.takeIf { it.isNew }?.let { submitted ->
            if (!supportFragmentManager.isStateSaved) {
                model.consumeSubmission()
                (supportFragmentManager.findFragmentByTag(NewTicketSheet.TAG) as? NewTicketSheet)
                    ?.dismiss()
                openConversation(submitted.ticketId)
            }
        }
    }

    private fun openConversation(ticketId: Int) {
        startActivity(
            Intent(this, ConversationActivity::class.java)
                .putExtra(ConversationActivity.TICKET_ID, ticketId),
        )
    }
}
