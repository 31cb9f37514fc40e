// Stand-in for Bazaar's Poolakey library (answers unpaid): a purchase request.
package ir.cafebazaar.poolakey.request

class PurchaseRequest(val productId: String, val payload: String)
