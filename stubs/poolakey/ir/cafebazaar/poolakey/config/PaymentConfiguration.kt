// Stand-in for Bazaar's Poolakey library (answers unpaid): its configuration, as the app builds it.
package ir.cafebazaar.poolakey.config

class PaymentConfiguration(val localSecurityCheck: SecurityCheck)

sealed class SecurityCheck {
    class Enable(val rsaPublicKey: String) : SecurityCheck()
}
