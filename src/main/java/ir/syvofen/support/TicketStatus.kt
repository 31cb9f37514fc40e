/*
 * The three states a support ticket can be in.
 */
package ir.syvofen.support

enum class TicketStatus {
    OPEN,
    WAITING,
    CLOSED,
}
