/*
 * Records a successful send; isNew separates a newly created ticket from a reply.
 */
package ir.syvofen.support

data class SupportSubmission(
    val ticketId: Int,
    val isNew: Boolean,
    val body: String,
)
