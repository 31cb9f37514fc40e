/*
 * Choices for filtering tickets: ALL, plus the three status names.
 */
package ir.syvofen.support

enum class TicketFilter {
    ALL,
    OPEN,
    WAITING,
    CLOSED,
}
