/*
 * Holds the support screen state in LiveData and drives ticket loading, ticket creation and
 * replies through AccountRepository. Each call goes to NetworkViewModel's request with a success
 * callback and an error callback. Drafts and the chosen filter are kept in SavedStateHandle, and
 * the ticket id is read from it under ConversationActivity.TICKET_ID, defaulting to 0. A
 * successful send stores a SupportSubmission and then refreshes; the screen clears it with
 * consumeSubmission once handled. A 401 on any call clears the session and marks the state as
 * signed out.
 */
package ir.syvofen.support

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import ir.syvofen.auth.SessionStore
import ir.syvofen.data.ApiClient
import ir.syvofen.data.ApiException
import ir.syvofen.ui.NetworkViewModel

class SupportViewModel(application: Application, private val saved: SavedStateHandle) :
    NetworkViewModel(application) {
    private val sessions = SessionStore(application)
    private val repository = AccountRepository(ApiClient(sessions))
    private val mutable = MutableLiveData(
        SupportState(
            filter = runCatching {
                // An unknown saved name makes valueOf throw, and runCatching then falls back to
                // ALL.
                TicketFilter.valueOf(saved.get<String>("filter") ?: TicketFilter.ALL.name)
            }.getOrDefault(TicketFilter.ALL),
        ),
    )
    val state: LiveData<SupportState> = mutable

    val ticketId: Int get() = saved[ConversationActivity.TICKET_ID] ?: 0

    var subjectDraft: String
        get() = saved["subjectDraft"] ?: ""
        set(value) = saved.set("subjectDraft", value)
    var bodyDraft: String
        get() = saved["bodyDraft"] ?: ""
        set(value) = saved.set("bodyDraft", value)
    var replyDraft: String
        get() = saved["replyDraft"] ?: ""
        set(value) = saved.set("replyDraft", value)

    init {
        refresh()
    }

    fun filter(value: TicketFilter) {
        saved["filter"] = value.name
        mutable.value = mutable.value?.copy(filter = value)
    }

    fun refresh() {
        val current = mutable.value ?: return
        // Skipped while a load or send is in flight; create and reply call it again only after
        // setting sending back to false, so the list still updates after a send.
        if (current.loading || current.sending) return
        mutable.value = current.copy(loading = true, loadError = "")
        request({ repository.tickets() }, { tickets ->
            mutable.value = mutable.value?.copy(tickets = tickets, loading = false, loadError = "")
        }, { error -> handleError(error, false) })
    }

    fun create() {
        val current = mutable.value ?: return
        val subject = subjectDraft.trim()
        val body = bodyDraft.trim()
        // Both fields need at least two characters after trimming; for example, " a " trims to "a"
        // and is rejected without any error shown.
        if (current.sending || subject.length < 2 || body.length < 2) return
        mutable.value = current.copy(sending = true, sendError = "", submission = null)
        request({ repository.create(subject, body) }, { id ->
            subjectDraft = ""
            bodyDraft = ""
            mutable.value = mutable.value?.copy(
                sending = false,
                submission = SupportSubmission(id, true, body),
            )
            refresh()
        }, { error -> handleError(error, true) })
    }

    fun reply() {
        val current = mutable.value ?: return
        val body = replyDraft.trim()
        if (current.sending || ticketId <= 0 || body.isEmpty()) return
        mutable.value = current.copy(sending = true, sendError = "", submission = null)
        request({ repository.reply(ticketId, body) }, {
            // The reply draft is cleared only if it is unchanged since sending, so text typed
            // during the request is kept.
            if (replyDraft.trim() == body) replyDraft = ""
            mutable.value = mutable.value?.copy(
                sending = false,
                submission = SupportSubmission(ticketId, false, body),
            )
            refresh()
        }, { error -> handleError(error, true) })
    }

    fun consumeSubmission() {
        mutable.value = mutable.value?.copy(submission = null)
    }

    private fun handleError(error: Exception, sending: Boolean) {
        // On a 401 the whole state is replaced, which drops tickets, errors and the filter, while
        // the saved drafts stay.
        if (error is ApiException && error.status == 401) {
            sessions.clear()
            mutable.value = SupportState(signedOut = true)
            return
        }
        // The flag shows which operation failed, so only that operation's busy flag and error
        // field change.
        mutable.value = if (sending) {
            mutable.value?.copy(sending = false, sendError = errorMessage(error))
        } else {
            mutable.value?.copy(loading = false, loadError = errorMessage(error))
        }
    }
}
