/*
 * Immutable snapshot of the support screen that SupportViewModel replaces through copy on every
 * load, send or error.
 */
package ir.syvofen.support

data class SupportState(
    val tickets: List<SupportTicket> = emptyList(),
    val loading: Boolean = false,
    val sending: Boolean = false,
    val loadError: String = "",
    val sendError: String = "",
    val filter: TicketFilter = TicketFilter.ALL,
    val submission: SupportSubmission? = null,
    val signedOut: Boolean = false,
)
