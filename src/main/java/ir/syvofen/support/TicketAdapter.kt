/*
 * Shows support tickets in a list, with each row giving the subject, the latest message, a status
 * badge, the ticket number and the date. A click passes that row's ticket to the onClick callback.
 * The Diff callback treats two tickets as the same row when their ids match. It redraws a row only
 * when the tickets are not equal.
 */
package ir.syvofen.support

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.syvofen.R
import ir.syvofen.databinding.ItemTicketBinding
import ir.syvofen.ui.JournalUi

class TicketAdapter(
    private val onClick: (SupportTicket) -> Unit,
) : ListAdapter<SupportTicket, TicketAdapter.Holder>(Diff) {
    init {
        // With stable ids, RecyclerView keeps row identity across updates, so ticket ids must be
        // unique within one list.
        setHasStableIds(true)
    }

    class Holder(val binding: ItemTicketBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Converts the ticket id to Long for RecyclerView.
     */
    override fun getItemId(position: Int): Long = getItem(position).id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemTicketBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        val context = binding.root.context
        val ui = SupportUi(context)
        binding.subject.setText(item.subject)
        /**
         * A ticket with no messages shows the fixed "none" preview text instead of a blank line.
         */
        binding.preview.setText(item.messages.lastOrNull()?.body ?: context.getString(R.string.support_preview_none))
        ui.statusBadge(binding.status, item.status)
        binding.number.setText(context.getString(R.string.support_ticket_number, JournalUi(context).number(item.id)))
        binding.date.setText(ui.ticketDate(item.updatedAt))
        /**
         * The lambda captures the ticket bound at this moment, and each rebind of a recycled
         * holder replaces it.
         */
        binding.root.setOnClickListener { onClick(item) }
    }

    companion object {
        private val Diff = object : DiffUtil.ItemCallback<SupportTicket>() {
            override fun areItemsTheSame(old: SupportTicket, ticket: SupportTicket): Boolean = old.id == ticket.id

            // Uses SupportTicket's equality, so any change it compares, such as a new message,
            // triggers a rebind.
            override fun areContentsTheSame(old: SupportTicket, ticket: SupportTicket): Boolean = old == ticket
        }
    }
}
