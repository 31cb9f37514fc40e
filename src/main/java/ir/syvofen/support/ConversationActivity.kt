/*
 * Shows one support conversation and lets the user reply to it. onCreate checks the id extra,
 * wires the views and forwards refresh, retry, send and typing to SupportViewModel. render then
 * redraws the whole screen from each SupportState the model emits. The reply draft is kept in the
 * ViewModel, so it outlives activity recreation, and every onResume asks for a fresh copy.
 */
package ir.syvofen.support

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import ir.syvofen.R
import ir.syvofen.databinding.ActivityConversationBinding
import ir.syvofen.ui.JournalUi
import ir.syvofen.ui.applyAccountInsets
import ir.syvofen.ui.returnToLogin

class ConversationActivity : AppCompatActivity() {
    private lateinit var binding: ActivityConversationBinding
    private lateinit var model: SupportViewModel
    private val adapter = MessageAdapter()
    private var shownError = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-positive id closes the screen before any view or model is created.
        if (intent.getIntExtra(TICKET_ID, 0) <= 0) { finish(); return }
        binding = ActivityConversationBinding.inflate(layoutInflater)
        setContentView(binding.root); applyAccountInsets(binding.root)
        model = ViewModelProvider(this).get(SupportViewModel::class.java)
        binding.messages.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.messages.adapter = adapter
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.inflateMenu(R.menu.support_menu)
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.refresh) { model.refresh(); true } else false
        }
        binding.retry.setOnClickListener { model.refresh() }
        // The draft is restored before the watcher is attached, so this setText does not write
        // back into the model.
        binding.messageInput.setText(model.replyDraft)
        binding.messageInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(value: Editable?) {
                model.replyDraft = value.toString()
                val ticket = model.state.value?.tickets?.firstOrNull { it.id == model.ticketId }
                // Uses the same enable rule as render, so the button is correct between state
                // emissions.
                binding.send.isEnabled = value.toString().isNotBlank() && model.state.value?.sending != true && ticket != null
            }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        binding.send.setOnClickListener { model.reply() }
        model.state.observe(this, ::render)
    }

    /**
     * onCreate can return early without setting the model, so refresh is guarded.
     */
    override fun onResume() { super.onResume(); if (::model.isInitialized) model.refresh() }

    private fun render(state: SupportState) {
        if (state.signedOut) { returnToLogin(); return }
        val ticket = state.tickets.firstOrNull { it.id == model.ticketId }
        binding.toolbar.title = ticket?.subject ?: getString(R.string.support_ticket_number, JournalUi(this).number(model.ticketId))
        binding.toolbar.subtitle = ticket?.let {
            getString(R.string.support_ticket_meta, getString(R.string.support_ticket_number, JournalUi(this).number(it.id)), SupportUi(this).status(it.status))
        }
        // The full-screen spinner shows only while nothing is displayed yet; once the ticket is
        // known, the smaller refresh indicator is used instead.
        binding.loading.isVisible = state.loading && ticket == null
        binding.refreshProgress.isVisible = state.loading && ticket != null
        binding.errorPanel.isVisible = !state.loading && ticket == null
        // Falls back to a generic message when the ticket is missing without a load error.
        binding.errorText.text = state.loadError.ifEmpty { getString(R.string.support_missing) }
        binding.toolbar.menu.findItem(R.id.refresh).isEnabled = !state.loading && !state.sending
        binding.closedHint.isVisible = ticket?.status == TicketStatus.CLOSED
        binding.sendError.isVisible = state.sendError.isNotEmpty()
        binding.sendError.text = state.sendError
        binding.sendProgress.isVisible = state.sending
        binding.send.icon = if (state.sending) null else ContextCompat.getDrawable(this, R.drawable.ic_send)
        binding.send.isEnabled = !state.sending && ticket != null && binding.messageInput.text.toString().isNotBlank()

        // Only follow new messages when the user is already looking at the end of the list.
        val lastVisible = (binding.messages.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // Measured before submitList changes the count. With 10 rows and row 8 as the last visible
        // one, 8 >= 8, so the list follows new messages.
        val nearBottom = adapter.itemCount == 0 || lastVisible >= adapter.itemCount - 2
        val ui = SupportUi(this)
        val rows = (ticket?.messages ?: emptyList()).mapIndexed { index, message ->
            val previous = (ticket?.messages ?: emptyList()).getOrNull(index - 1)
            // A day label appears on the first message and wherever the day changes from the
            // previous one; previous is only dereferenced when index > 0.
            MessageRow(message, if (index == 0 || ui.dayKey(previous!!.createdAt) != ui.dayKey(message.createdAt)) ui.dayLabel(message.createdAt) else "")
        }
        adapter.submitList(rows) { if (nearBottom && rows.isNotEmpty()) binding.messages.scrollToPosition(rows.lastIndex) }
        // The snackbar appears only while the ticket is shown and the error differs from the last
        // one rendered, so repeated emissions do not stack snackbars.
        if (state.loadError.isNotEmpty() && ticket != null && state.loadError != shownError) {
            Snackbar.make(binding.root, state.loadError, Snackbar.LENGTH_LONG).setAction(R.string.network_retry) { model.refresh() }.show()
        }
        shownError = state.loadError
        state.submission?.let {
            if (!it.isNew) {
                // Clears the input only if it still holds the sent text, keeping anything typed
                // since; consuming stops the submission being handled again.
                if (binding.messageInput.text.toString().trim() == it.body) binding.messageInput.setText("")
                model.consumeSubmission()
            }
        }
    }

    companion object { const val TICKET_ID = "ticket_id" }
}
