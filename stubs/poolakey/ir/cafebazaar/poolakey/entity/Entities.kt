// Stand-in for Bazaar's Poolakey library (answers unpaid): the product details and purchase the app reads.
package ir.cafebazaar.poolakey.entity

class SkuDetails(val sku: String, val price: String)

class PurchaseInfo(val originalJson: String, val dataSignature: String)
