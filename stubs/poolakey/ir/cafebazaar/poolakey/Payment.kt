// Stand-in for Bazaar's Poolakey library (answers unpaid). Its market always connects, knows no
// product and no purchase, and ends every purchase flow as canceled, unless a test tells Market a
// product's price or that a product gets paid. Callbacks run later on the main looper.
package ir.cafebazaar.poolakey

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.SkuDetails
import ir.cafebazaar.poolakey.request.PurchaseRequest
import org.json.JSONObject

// Test-facing: what the market knows. Nothing until a test says so.
object Market {
    private val prices = mutableMapOf<String, String>()
    private val payable = mutableSetOf<String>()
    private val owned = mutableListOf<PurchaseInfo>()

    // The market shows this price for the product.
    fun price(productId: String, price: String) { prices[productId] = price }

    // Purchase flows for the product end paid instead of canceled; the purchase is then owned.
    fun paid(productId: String) { payable += productId }

    fun reset() { prices.clear(); payable.clear(); owned.clear() }

    internal fun details(ids: List<String>) = ids.filter { it in prices }.map { SkuDetails(it, prices.getValue(it)) }

    internal fun purchases() = owned.toList()

    internal fun buy(request: PurchaseRequest): PurchaseInfo? {
        if (request.productId !in payable) return null
        val json = JSONObject().put("productId", request.productId).put("developerPayload", request.payload)
        return PurchaseInfo(json.toString(), "stand-in-signature").also { owned += it }
    }
}

fun interface Connection { fun disconnect() }

class Payment(context: Context, config: PaymentConfiguration) {
    private val main = Handler(Looper.getMainLooper())

    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        val calls = ConnectionCallback().apply(callback)
        main.post { calls.succeed() }
        return Connection { main.post { calls.disconnect() } }
    }

    fun getSubscriptionSkuDetails(skuIds: List<String>, callback: SkuDetailsCallback.() -> Unit) {
        val calls = SkuDetailsCallback().apply(callback)
        main.post { calls.succeed(Market.details(skuIds)) }
    }

    fun getSubscribedProducts(callback: PurchaseQueryCallback.() -> Unit) {
        val calls = PurchaseQueryCallback().apply(callback)
        main.post { calls.succeed(Market.purchases()) }
    }

    fun subscribeProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) {
        val calls = PurchaseCallback().apply(callback)
        main.post {
            calls.began()
            val purchase = Market.buy(request)
            if (purchase != null) calls.succeed(purchase) else calls.canceled()
        }
    }
}

// The stand-in market never fails, so the failure callbacks are accepted and never called.
class ConnectionCallback {
    internal var succeed: () -> Unit = {}
    internal var disconnect: () -> Unit = {}
    fun connectionSucceed(block: () -> Unit) { succeed = block }
    fun connectionFailed(block: (Throwable) -> Unit) {}
    fun disconnected(block: () -> Unit) { disconnect = block }
}

class SkuDetailsCallback {
    internal var succeed: (List<SkuDetails>) -> Unit = {}
    fun getSkuDetailsSucceed(block: (List<SkuDetails>) -> Unit) { succeed = block }
    fun getSkuDetailsFailed(block: (Throwable) -> Unit) {}
}

class PurchaseQueryCallback {
    internal var succeed: (List<PurchaseInfo>) -> Unit = {}
    fun querySucceed(block: (List<PurchaseInfo>) -> Unit) { succeed = block }
    fun queryFailed(block: (Throwable) -> Unit) {}
}

class PurchaseCallback {
    internal var began: () -> Unit = {}
    internal var succeed: (PurchaseInfo) -> Unit = {}
    internal var canceled: () -> Unit = {}
    fun purchaseFlowBegan(block: () -> Unit) { began = block }
    fun failedToBeginFlow(block: (Throwable) -> Unit) {}
    fun purchaseSucceed(block: (PurchaseInfo) -> Unit) { succeed = block }
    fun purchaseCanceled(block: () -> Unit) { canceled = block }
    fun purchaseFailed(block: (Throwable) -> Unit) {}
}
