/*
 * Drives a subscription screen by observing the view model's state and rebuilding plan and
 * subscription cards from that state's JSON on every render. It opens a billing connection through
 * the Poolakey library once the data carries a non-blank public key. A successful connection loads
 * SKU prices and queries owned subscriptions, and the price reply triggers another render so buy
 * buttons show prices. A purchase starts only when the state holds a pending intent, which render
 * consumes before launching the flow. Store results reach the view model through verify or notice.
 */
package ir.syvofen.billing

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck
import ir.cafebazaar.poolakey.entity.SkuDetails
import ir.cafebazaar.poolakey.request.PurchaseRequest
import ir.syvofen.R
import ir.syvofen.databinding.ActivityBillingBinding
import ir.syvofen.ui.JournalUi
import ir.syvofen.ui.applyAccountInsets
import ir.syvofen.ui.returnToLogin
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

class BillingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBillingBinding
    private lateinit var model: BillingViewModel

    private var payment: Payment? = null
    private var connection: Connection? = null

    /**
     * Maps SKU id to details from the last successful price query; render looks each plan's
     * bazaarProductId up here.
     */
    private val prices = mutableMapOf<String, SkuDetails>()

    /**
     * connected and connecting change only in the connection callbacks; render reads them to gate
     * buttons and the spinner.
     */
    private var connected     = false
    private var connecting    = false
    /**
     * Set in onDestroy so failure or disconnect callbacks fired during teardown post no notice.
     */
    private var closing       = false
    /**
     * Keeps repeated renders to one connection attempt; only the retry button clears it.
     */
    private var connectionAttempted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBillingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyAccountInsets(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }

        model = ViewModelProvider(this)[BillingViewModel::class.java]

        // With a live connection retry just reloads prices; otherwise it clears the attempt guard
        // and reconnects with whatever data the state holds at that moment.
        binding.retry.setOnClickListener {
            model.refresh()
            if (connected) loadPrices() else {
                connectionAttempted = false
                connectIfReady(model.state.value?.data)
            }
        }
        binding.restore.setOnClickListener { restore() }

        // render runs for every state emission, and it is also where the connection gets started.
        model.state.observe(this, ::render)
    }

    /**
     * Returns early while connected, mid-connect, after an earlier attempt, or when the key is
     * blank; null data yields an empty key. Both flags are set before connect, so a render
     * arriving during the handshake does nothing.
     */
    private fun connectIfReady(data: JSONObject?) {
        val publicKey = data?.optString("publicKey").orEmpty()
        if (connected || connecting || connectionAttempted || publicKey.isBlank()) return

        connectionAttempted = true
        connecting = true

        val config = PaymentConfiguration(SecurityCheck.Enable(publicKey))
        val engine = Payment(applicationContext, config)
        payment = engine
        // The Connection is kept only so onDestroy can disconnect it.
        connection = engine.connect {
            connectionSucceed {
                connecting = false
                connected  = true
                // Prices and owned subscriptions are fetched right after connecting, so the screen
                // syncs without user action.
                loadPrices()
                restore()
            }
            connectionFailed {
                if (!closing) {
                    connecting = false
                    connected  = false
                    model.notice(R.string.billing_market_unavailable)
                }
            }
            disconnected {
                if (!closing) {
                    connected  = false
                    connecting = false
                    model.notice(R.string.billing_market_unavailable)
                }
            }
        }
    }

    /**
     * Returns silently with no data, no plans array, an empty list or no Payment; getString throws
     * a JSONException if a plan lacks bazaarProductId.
     */
    private fun loadPrices() {
        val data  = model.state.value?.data ?: return
        val plans = data.optJSONArray("plans") ?: return
        val ids   = (0 until plans.length()).map {
            plans.getJSONObject(it).getString("bazaarProductId")
        }
        if (ids.isEmpty()) return
        val engine = payment ?: return
        engine.getSubscriptionSkuDetails(ids) {
            getSkuDetailsSucceed { skus ->
                prices.clear()
                skus.forEach { prices[it.sku] = it }
                model.state.value?.let { render(it) }
            }
            getSkuDetailsFailed { model.notice(R.string.billing_market_unavailable) }
        }
    }

    private fun restore() {
        // Without a connection the user gets a notice instead of a query; with one, the owned
        // products list goes to model.verify.
        if (!connected) { model.notice(R.string.billing_market_unavailable); return }
        val engine = payment ?: return
        engine.getSubscribedProducts {
            querySucceed { model.verify(it) }
            queryFailed  { model.notice(R.string.billing_market_unavailable) }
        }
    }

    /**
     * Each call clears and recreates the cards: a signed-out state leaves for login, and null data
     * stops after the status views are set.
     */
    fun render(state: BillingState) {
        if (state.signedOut) { returnToLogin(); return }

        // The spinner also covers the store handshake, which the view model state does not track.
        binding.loading.visibility = if (state.busy || connecting) View.VISIBLE else View.GONE
        binding.message.visibility = if (state.message.isNotBlank()) View.VISIBLE else View.GONE
        binding.message.text = state.message
        binding.restore.isEnabled = connected && !state.busy
        binding.retry.isEnabled   = !state.busy

        val data = state.data ?: return

        val publicKey = data.optString("publicKey")
        binding.restore.isVisible = publicKey.isNotBlank()

        // Called on every render with data; its guards make all but the first call return at once.
        connectIfReady(data)

        val ui = JournalUi(this)
        binding.plans.removeAllViews()
        binding.subscriptions.removeAllViews()

        data.optJSONArray("orders")?.let { orders ->
            for (i in 0 until orders.length()) {
                val order = orders.getJSONObject(i)
                val sub   = order.optJSONObject("subscription") ?: continue
                // Text that does not fit parseTime's pattern gives 0, so that subscription shows
                // as expired and gets no cancel button.
                val endMs = parseTime(sub.getString("expiresAt"))
                ui.card(binding.subscriptions) { card ->
                    ui.badge(
                        card,
                        getString(
                            if (endMs > System.currentTimeMillis())
                                R.string.billing_active
                            else
                                R.string.billing_expired
                        )
                    )
                    ui.text(card, order.getString("planTitle"), true)
                    // Dividing by 86_400_000 gives whole days since the epoch, e.g. 172_800_000 ms
                    // becomes 2, and that day count is what ui.date receives.
                    ui.text(card, getString(R.string.billing_until, ui.date(endMs / 86_400_000, "d MMMM yyyy")))
                    ui.text(
                        card,
                        getString(
                            if (order.optBoolean("autoRenewing"))
                                R.string.billing_renewing
                            else
                                R.string.billing_not_renewing
                        )
                    )
                    if (order.optString("checkError").isNotBlank())
                        ui.text(card, order.getString("checkError"))
                    // Cancel is offered only for renewing subscriptions that have not ended;
                    // confirming calls model.cancel with the order id.
                    if (order.optBoolean("autoRenewing") && endMs > System.currentTimeMillis()) {
                        ui.button(card, getString(R.string.billing_cancel_renewal)) {
                            MaterialAlertDialogBuilder(this@BillingActivity)
                                .setTitle(R.string.billing_cancel_question)
                                .setMessage(R.string.billing_cancel_explanation)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.billing_cancel_renewal) { _, _ ->
                                    model.cancel(order.getString("id"))
                                }
                                .show()
                        }.isEnabled = !state.busy
                    }
                }
            }
        }

        val plans = data.optJSONArray("plans")
        // The empty card shows only when there are neither plans nor subscription cards, and the
        // intro is hidden whenever it shows.
        binding.emptyCard.isVisible = (plans == null || plans.length() == 0) &&
                binding.subscriptions.childCount == 0
        binding.emptyTitle.setText(
            if (data.optBoolean("enabled"))
                R.string.billing_no_plans
            else
                R.string.billing_not_ready
        )
        binding.intro.visibility = if (binding.emptyCard.isVisible) View.GONE else View.VISIBLE

        plans?.let { array ->
            for (i in 0 until array.length()) {
                val plan  = array.getJSONObject(i)
                // Null until loadPrices has stored details for this product id, which keeps the
                // button on its loading label.
                val sku   = prices[plan.getString("bazaarProductId")]
                ui.card(binding.plans) { card ->
                    ui.text(card, plan.getString("title"), true)
                    ui.text(card, plan.optString("description"))
                    plan.optJSONArray("features")?.let { features ->
                        for (j in 0 until features.length()) {
                            ui.text(
                                card,
                                getString(
                                    if (features.getString(j) == "reports")
                                        R.string.billing_report_feature
                                    else
                                        R.string.billing_improvement_feature
                                )
                            )
                        }
                    }
                    ui.button(
                        card,
                        if (sku == null)
                            getString(R.string.billing_loading_price)
                        else
                            getString(R.string.billing_buy, sku.price)
                    ) { model.begin(plan.getString("id")) }.isEnabled =
                        data.optBoolean("enabled") && connected && sku != null && !state.busy
                }
            }
        }

        // The intent is consumed before the connection check, so without a connection it is
        // dropped with a notice rather than retried on the next render.
        val intent = state.pending ?: return
        model.consumedIntent()

        if (!connected) { model.notice(R.string.billing_market_unavailable); return }

        payment?.subscribeProduct(
            activityResultRegistry,
            PurchaseRequest(productId = intent.productId, payload = intent.payload)
        ) {
            purchaseFlowBegan {}
            failedToBeginFlow { model.notice(R.string.billing_market_unavailable) }
            // A completed purchase goes to verify as a one-element list, the same call restore
            // makes with owned products.
            purchaseSucceed   { model.verify(listOf(it)) }
            purchaseCanceled  { model.notice(R.string.billing_canceled) }
            purchaseFailed    { model.notice(R.string.billing_market_unavailable) }
        }
    }

    /**
     * Expects milliseconds and a zone offset or Z after the seconds; ParseException or a null
     * result both give 0 instead of failing.
     */
    private fun parseTime(value: String): Long = try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US)
            .parse(value)
            ?.time
            ?: 0L
    } catch (e: ParseException) { 0L }

    override fun onDestroy() {
        // closing goes first so callbacks triggered by disconnect are ignored.
        closing = true
        connection?.disconnect()
        connection = null
        super.onDestroy()
    }
}
