/*
 * Holds one BillingState in LiveData and changes it only by copying it, so every update replaces
 * the whole state. refresh, begin and cancel return at once while busy is set; otherwise they hand
 * work, a success handler and failure to the inherited request. begin leaves busy set, so the
 * purchase result is expected to reach verify or notice next, and consumedIntent clears pending
 * once the intent has been acted on.
 */
package ir.syvofen.billing

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.syvofen.R
import ir.syvofen.auth.SessionStore
import ir.syvofen.data.ApiClient
import ir.syvofen.data.ApiException
import ir.syvofen.ui.NetworkViewModel
import org.json.JSONObject

// Bazaar billing ViewModel: loads billing data, opens purchase intents,
// verifies purchases and cancels orders through a single state.
class BillingViewModel(application: Application) : NetworkViewModel(application) {
    private val api = ApiClient(SessionStore(application))
    private val mutable = MutableLiveData(BillingState())
    val state: LiveData<BillingState> = mutable

    /**
     * Construction starts the first billing load.
     */
    init { refresh() }

    private fun text(id: Int): String = getApplication<Application>().getString(id)

    /**
     * signedOut is true only for an ApiException with status 401; any other error, such as a 403,
     * sets it back to false.
     */
    private fun failure(error: Exception) {
        mutable.value = mutable.value?.copy(
            busy = false,
            message = errorMessage(error),
            signedOut = error is ApiException && error.status == 401,
        )
    }

    fun notice(id: Int) { mutable.value = mutable.value?.copy(busy = false, message = text(id)) }

    fun refresh() {
        if (mutable.value?.busy == true) return
        mutable.value = mutable.value?.copy(busy = true, message = "")
        request({ JSONObject(api.request("/api/mobile/billing")) }, { mutable.value = mutable.value?.copy(data = it, busy = false, message = "") }, ::failure)
    }

    fun begin(planId: String) {
        if (mutable.value?.busy == true) return
        mutable.value = mutable.value?.copy(busy = true, message = "")
        request({ JSONObject(api.request("/api/mobile/billing/intents", "POST", JSONObject().put("planId", planId))) }, { response ->
            mutable.value = mutable.value?.let { it.copy(message = text(R.string.billing_purchase_open), pending = BazaarIntent(productId = response.getString("productId"), payload = response.getString("payload"))) }
        }, ::failure)
    }

    fun consumedIntent() { mutable.value = mutable.value?.copy(pending = null) }

    fun verify(purchases: List<PurchaseInfo>) {
        // An empty purchase list sends no request; it only clears busy and shows a notice.
        if (purchases.isEmpty()) { notice(R.string.billing_empty_restore); return }
        mutable.value = mutable.value?.copy(busy = true, message = text(R.string.billing_verifying))
        request({
            // Purchases are posted one at a time in list order; if one request throws, the
            // remaining purchases are skipped, billing is not reloaded, and failure handles the
            // error.
            purchases.forEach { purchase -> api.request("/api/mobile/billing/verify", "POST", JSONObject().put("originalJson", purchase.originalJson).put("signature", purchase.dataSignature)) }
            JSONObject(api.request("/api/mobile/billing"))
        }, { mutable.value = mutable.value?.copy(data = it, busy = false, message = text(R.string.billing_confirmed)) }, ::failure)
    }

    fun cancel(orderId: String) {
        if (mutable.value?.busy == true) return
        mutable.value = mutable.value?.copy(busy = true)
        // The cancel response is discarded; only the reloaded billing data reaches the state.
        request({ api.request("/api/mobile/billing/cancel/" + orderId, "POST", JSONObject()); JSONObject(api.request("/api/mobile/billing")) }, { mutable.value = mutable.value?.copy(data = it, busy = false, message = text(R.string.billing_cancel_done)) }, ::failure)
    }
}
