/*
 * Drives BillingActivity through Robolectric against the test server and the poolakey Market
 * object, checking what the screen shows for plans, purchases and subscriptions. Each test signs
 * in through AppTest, builds the activity with open(), then polls with waitFor, because loading,
 * restoring and verifying finish only after the click returns. shown() and button() search the
 * whole decor view tree, and the Market calls made before open() decide which price and purchase
 * the activity will find.
 */
package ir.syvofen.billing

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ir.cafebazaar.poolakey.Market
import ir.syvofen.AppTest
import ir.syvofen.R
import ir.syvofen.stub.StubServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class BillingTest : AppTest() {
    private fun open() = Robolectric.buildActivity(BillingActivity::class.java).setup().get()

    /**
     * Keeps the text of every TextView whose view and ancestors are all visible; a Button is a
     * TextView, so button labels count too, while text inside hidden cards does not.
     */
    private fun shown(activity: BillingActivity) =
        activity.window.decorView.views().filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * single fails the test when no button, or more than one, carries the label.
     */
    private fun button(activity: BillingActivity, label: String) =
        activity.window.decorView.views().filterIsInstance<Button>().single { it.text == label }

    @Test
    fun plansShowWithoutPricesAndRestoreFindsNoPurchase() {
        signIn()
        val activity = open()
        // Connecting queries owned purchases at once; the stand-in market has none.
        waitFor("restore after connecting") { activity.text(R.id.message) == activity.getString(R.string.billing_empty_restore) }
        assertTrue(server.plans.first().title in shown(activity))
        // With no price primed in Market, the buy button keeps its loading label and stays
        // disabled.
        assertFalse(button(activity, activity.getString(R.string.billing_loading_price)).isEnabled)
        assertEquals(0, activity.requireViewById<ViewGroup>(R.id.subscriptions).childCount)
        assertFalse(activity.requireViewById<View>(R.id.empty_card).isShown)

        activity.requireViewById<View>(R.id.retry).performClick()
        // Waiting for restore to be enabled again makes the next click run after the reload has
        // settled.
        waitFor("reload") { activity.text(R.id.message).isEmpty() && activity.requireViewById<View>(R.id.restore).isEnabled }
        activity.requireViewById<View>(R.id.restore).performClick()
        waitFor("restore") { activity.text(R.id.message) == activity.getString(R.string.billing_empty_restore) }
    }

    @Test
    fun paidPurchaseIsVerifiedAndItsRenewalCancelled() {
        val account = signIn()
        val product = server.plans.first().bazaarProductId
        Market.price(product, "۹۹ هزار تومان")
        Market.paid(product)
        val activity = open()
        val buy = activity.getString(R.string.billing_buy, "۹۹ هزار تومان")
        // The buy button is found by its label formatted with the primed price, and it only counts
        // once it is enabled.
        waitFor("price") { activity.window.decorView.views().any { it is Button && it.text == buy && it.isEnabled } }

        button(activity, buy).performClick()
        waitFor("verified purchase") { activity.text(R.id.message) == activity.getString(R.string.billing_confirmed) }
        // The server recorded exactly one order for the verified purchase.
        assertEquals(1, account.orders.size)
        assertTrue(shown(activity).containsAll(listOf(activity.getString(R.string.billing_active), activity.getString(R.string.billing_renewing))))

        button(activity, activity.getString(R.string.billing_cancel_renewal)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("cancelled renewal") { activity.text(R.id.message) == activity.getString(R.string.billing_cancel_done) }
        assertFalse(account.orders.single().autoRenewing)
        assertTrue(activity.getString(R.string.billing_not_renewing) in shown(activity))
    }

    @Test
    fun expiredSubscriptionOffersNoCancelAndNoPlansShowTheEmptyCard() {
        val account = signIn()
        // The order's time is 86,400,000 ms, one day, before now, which the screen shows as
        // expired.
        account.orders += StubServer.Order("7", server.plans.first(), "", System.currentTimeMillis() - 86_400_000)
        val activity = open()
        waitFor("subscription") { activity.getString(R.string.billing_expired) in shown(activity) }
        assertTrue(activity.getString(R.string.billing_renewing) in shown(activity))
        assertFalse(activity.getString(R.string.billing_cancel_renewal) in shown(activity))

        // render is called directly with a state whose data has enabled set to false, so the check
        // needs no waiting.
        activity.render(BillingState(data = JSONObject().put("enabled", false)))
        assertTrue(activity.requireViewById<View>(R.id.empty_card).isShown)
        assertEquals(activity.getString(R.string.billing_not_ready), activity.requireViewById<TextView>(R.id.empty_title).text.toString())
        assertFalse(activity.requireViewById<View>(R.id.intro).isShown)
    }
}
