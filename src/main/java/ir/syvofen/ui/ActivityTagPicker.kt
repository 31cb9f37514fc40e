/*
 * Shows a bottom sheet for picking an activity tag, with a search box and a list. Each edit to the
 * search text refilters the given tags and resubmits them to the list adapter. Choosing a row
 * calls onSelected and then closes the sheet. The sheet closes itself when the host activity is
 * destroyed and removes that observer once dismissed. On show, it opens fully expanded at 85% of
 * the screen height.
 */
package ir.syvofen.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.syvofen.databinding.ItemActivityTagBinding
import ir.syvofen.databinding.SheetLabelPickerBinding
import ir.syvofen.domain.ActivityTag

object ActivityTagPicker {
    fun show(activity: AppCompatActivity, labels: List<ActivityTag>, onSelected: (ActivityTag) -> Unit) {
        val binding = SheetLabelPickerBinding.inflate(activity.layoutInflater)
        val sheet = BottomSheetDialog(activity)
        val adapter =
            LabelAdapter { label ->
                onSelected(label)
                // Dismissal comes after the callback, so the caller sees the choice before the
                // sheet goes away.
                sheet.dismiss()
            }
        binding.labelList.layoutManager = LinearLayoutManager(activity)
        binding.labelList.adapter = adapter
        binding.labelSearch.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(text: Editable?) {
                    // A null text counts as an empty query, and the text is trimmed, so spaces
                    // alone still match every active tag.
                    filter(labels, adapter, binding, text?.toString()?.trim().orEmpty())
                }
            },
        )
        // Fills the list once before any typing, with every active tag.
        filter(labels, adapter, binding, "")
        sheet.setContentView(binding.root)
        val lifecycleObserver =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) sheet.dismiss()
            }
        // Without this observer, a sheet still open when the activity is destroyed would outlive
        // its window.
        activity.lifecycle.addObserver(lifecycleObserver)
        // Removing the observer on dismiss stops a closed sheet from staying registered on the
        // activity.
        sheet.setOnDismissListener { activity.lifecycle.removeObserver(lifecycleObserver) }
        sheet.setOnShowListener {
            val parent = binding.root.parent as? View
            // Sets the height of the sheet container, not the inflated root. For example, a screen
            // 2000 pixels high gives 1700.
            parent?.layoutParams?.height = (activity.resources.displayMetrics.heightPixels * 0.85).toInt()
            sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed set, dragging down hides the sheet directly instead of stopping
            // half open.
            sheet.behavior.skipCollapsed = true
        }
        sheet.show()
    }

    private fun filter(
        labels: List<ActivityTag>,
        adapter: LabelAdapter,
        binding: SheetLabelPickerBinding,
        query: String,
    ) {
        val filtered =
            labels.filter { label ->
                label.active &&
                    (label.title.contains(query, ignoreCase = true) || label.description.contains(query, ignoreCase = true))
            }
        adapter.submitList(filtered)
        // Shows the empty-state view only when nothing survives the filter.
        binding.labelEmpty.isVisible = filtered.isEmpty()
    }

    private class LabelAdapter(private val onSelected: (ActivityTag) -> Unit) :
        ListAdapter<ActivityTag, LabelHolder>(
            object : DiffUtil.ItemCallback<ActivityTag>() {
                override fun areItemsTheSame(oldItem: ActivityTag, newItem: ActivityTag): Boolean = oldItem.id == newItem.id

                override fun areContentsTheSame(oldItem: ActivityTag, newItem: ActivityTag): Boolean = oldItem == newItem
            },
        ) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelHolder =
            LabelHolder(ItemActivityTagBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: LabelHolder, position: Int) {
            holder.bind(getItem(position), onSelected)
        }
    }

    private class LabelHolder(private val binding: ItemActivityTagBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(label: ActivityTag, onSelected: (ActivityTag) -> Unit) {
            binding.labelTitle.text = label.title
            binding.labelDescription.text = label.description
            // Sends the tag bound to this row, which a rebind replaces when the holder is
            // recycled.
            binding.root.setOnClickListener { onSelected(label) }
        }
    }
}
