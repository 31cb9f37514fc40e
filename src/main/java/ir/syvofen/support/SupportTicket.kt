/*
 * A support ticket with its status, last update time and message thread.
 */
package ir.syvofen.support

data class SupportTicket(
    val id: Int,
    val subject: String,
    val status: TicketStatus,
    val updatedAt: Long,
    val messages: List<SupportMessage>,
)
