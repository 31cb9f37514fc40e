package ir.syvofen.billing

// Product and developer payload of a pending Bazaar purchase.
data class BazaarIntent(val productId: String, val payload: String)
