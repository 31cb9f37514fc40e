package ir.syvofen.support

/**
 * A chat message plus the date divider label shown above it; an empty label means no divider.
 */
data class MessageRow(val message: SupportMessage, val dayLabel: String)
