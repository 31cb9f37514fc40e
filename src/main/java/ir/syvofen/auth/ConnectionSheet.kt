/*
 * Bottom sheet where the user edits the server address and has it checked before it is kept. Typed
 * text goes into ConnectionViewModel.draft, and the save button or keyboard action calls save. The
 * observed ConnectionState drives the form. Once the state reports saved, the sheet posts a
 * fragment result under RESULT, carrying whether the address changed, and closes itself.
 */
package ir.syvofen.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.syvofen.R
import ir.syvofen.databinding.SheetConnectionBinding

class ConnectionSheet : BottomSheetDialogFragment() {
    private var binding: SheetConnectionBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SheetConnectionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bindings = binding ?: return
        val model = ViewModelProvider(this)[ConnectionViewModel::class.java]
        // Restores the draft from the view model, so text typed before a configuration change
        // comes back.
        bindings.urlInput.setText(model.draft)
        bindings.urlInput.doAfterTextChanged {
            model.draft = it.toString()
            bindings.urlLayout.error = null
        }
        // The hint shows only while a session token is stored.
        bindings.signoutHint.isVisible = SessionStore(requireContext()).token() != null
        bindings.save.setOnClickListener { model.save() }
        bindings.urlInput.setOnEditorActionListener { _, _, _ ->
            model.save()
            // Returning true consumes the keyboard action.
            true
        }

        model.state.observe(viewLifecycleOwner) { state ->
            isCancelable = !state.checking
            bindings.save.isEnabled = !state.checking
            bindings.urlInput.isEnabled = !state.checking
            bindings.save.setText(
                if (state.checking) R.string.connection_checking else R.string.connection_check_save,
            )
            bindings.status.isVisible = state.error.isNotEmpty()
            bindings.status.text = state.error
            if (state.saved) {
                parentFragmentManager.setFragmentResult(RESULT, bundleOf("changed" to state.changed))
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Opens fully expanded, and dragging down skips the half-height state.
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
    }

    override fun onDestroyView() {
        // Cleared here because the view ends before the fragment does; the listeners and observer
        // above use the captured local instead.
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "connection_sheet"
        const val RESULT = "connection_saved"
    }
}
