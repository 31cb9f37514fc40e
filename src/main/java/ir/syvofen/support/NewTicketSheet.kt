package ir.syvofen.support

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.syvofen.R
import ir.syvofen.databinding.SheetNewTicketBinding

/**
 * Modal bottom sheet for opening a new support ticket. Draft fields live on the Activity-scoped
 * SupportViewModel, so a dismissal mid-typing keeps what was typed for when it's reopened.
 */
class NewTicketSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "new_ticket_sheet"
    }

    private var binding: SheetNewTicketBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SheetNewTicketBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return
        // Scoped to the Activity rather than this fragment, so drafts and sending state outlive
        // the sheet.
        val vm = ViewModelProvider(requireActivity())[SupportViewModel::class.java]

        // Restore the drafts before attaching the watchers.
        b.subjectInput.setText(vm.subjectDraft)
        b.bodyInput.setText(vm.bodyDraft)
        // Attached after the restore so those setText calls don't fire these watchers; each edit
        // copies the text into its draft and clears that field's error.
        b.subjectInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { vm.subjectDraft = s.toString(); b.subjectLayout.error = null }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        b.bodyInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { vm.bodyDraft = s.toString(); b.bodyLayout.error = null }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        b.submit.setOnClickListener {
            // Length is counted after trimming, so " a " fails and " ab " passes.
            val subject = b.subjectInput.text.toString().trim()
            val body = b.bodyInput.text.toString().trim()
            // Both fields need at least two non-blank characters before the ticket is sent.
            val subjectOk = subject.length >= 2
            val bodyOk = body.length >= 2
            // Both errors are set before the combined check so one tap flags every failing field.
            b.subjectLayout.error = if (subjectOk) null else getString(R.string.support_subject_error)
            b.bodyLayout.error = if (bodyOk) null else getString(R.string.support_body_error)
            if (subjectOk && bodyOk) vm.create()
        }

        // Lock the form while sending and show the last send error, if any.
        vm.state.observe(viewLifecycleOwner) { state ->
            isCancelable = !state.sending
            b.subjectInput.isEnabled = !state.sending
            b.bodyInput.isEnabled = !state.sending
            b.submit.isEnabled = !state.sending
            b.submit.setText(if (state.sending) R.string.support_sending else R.string.send_message)
            b.error.isVisible = state.sendError.isNotEmpty(); b.error.text = state.sendError
        }
    }

    override fun onStart() {
        super.onStart()
        // Resize the window for the keyboard.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Open fully expanded and skip the collapsed state.
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // Dragging down from expanded then hides the sheet instead of stopping at the
            // collapsed height.
            skipCollapsed = true
        }
    }

    /**
     * Cleared so the sheet holds no views past onDestroyView; the state observer is tied to
     * viewLifecycleOwner and stops with the view.
     */
    override fun onDestroyView() { binding = null; super.onDestroyView() }
}
