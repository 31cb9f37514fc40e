/*
 * Shows a list of MessageRow items as chat bubbles and diffs each new list by message id, then by
 * whole-row equality. Every bind reads only the row: the divider label, the side, the colour and
 * the sender string come from fromSupport, and the body width is capped by screen width. getItemId
 * and areItemsTheSame both key on message.id, so stable ids and diffing agree.
 */
package ir.syvofen.support

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R
import com.google.android.material.color.MaterialColors
import ir.syvofen.databinding.ItemSupportMessageBinding

/**
 * Chat bubbles of a support ticket: user messages start-aligned in secondaryContainer, support
 * messages end-aligned on colorSurface. Bubble text wraps at a share of the screen width.
 */
class MessageAdapter : ListAdapter<MessageRow, MessageAdapter.Holder>(DIFF) {

    /**
     * Stable ids let RecyclerView keep item views across list updates; they cannot be switched on
     * once observers are registered.
     */
    init { setHasStableIds(true) }

    class Holder(val binding: ItemSupportMessageBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Message ids should be unique within a list, because rows that share an id confuse stable-id
     * tracking.
     */
    override fun getItemId(position: Int): Long = getItem(position).message.id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemSupportMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = getItem(position)
        val message = row.message
        val binding = holder.binding
        val context = binding.root.context

        // Date divider above the message; hidden when the row carries no label.
        binding.dayLabel.isVisible = row.dayLabel.isNotEmpty()
        binding.dayLabel.text = row.dayLabel

        val lp = (binding.bubble.layoutParams as FrameLayout.LayoutParams)
        lp.gravity = if (message.fromSupport) Gravity.END else Gravity.START
        /**
         * Reassigning layoutParams requests a relayout, so the gravity change takes effect on
         * recycled views.
         */
        binding.bubble.layoutParams = lp
        // Support bubbles on colorSurface, user bubbles on colorSecondaryContainer.
        binding.bubble.setCardBackgroundColor(
            MaterialColors.getColor(
                binding.root,
                if (message.fromSupport) R.attr.colorSurface else R.attr.colorSecondaryContainer
            )
        )

        binding.sender.setText(if (message.fromSupport) ir.syvofen.R.string.support_sender_team else ir.syvofen.R.string.support_sender_you)
        /**
         * On a 1080 px wide screen the cap is 1080 × 0.72 = 777.6, truncated to 777 px.
         */
        binding.body.maxWidth = (context.resources.displayMetrics.widthPixels * 0.72f).toInt()
        binding.body.text = message.body
        binding.time.text = SupportUi(context).time(message.createdAt)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MessageRow>() {
            override fun areItemsTheSame(old: MessageRow, row: MessageRow): Boolean =
                old.message.id == row.message.id

            // Data-class equality also compares dayLabel, so a row whose divider label alone
            // changed is still rebound.
            override fun areContentsTheSame(old: MessageRow, row: MessageRow): Boolean = old == row
        }
    }
}
