package ir.syvofen.billing

import org.json.JSONObject

// Complete Billing UI state. The ViewModel owns every field.
data class BillingState(
    val data: JSONObject? = null,
    val busy: Boolean = false,
    val message: String = "",
    val pending: BazaarIntent? = null,
    val signedOut: Boolean = false,
)
