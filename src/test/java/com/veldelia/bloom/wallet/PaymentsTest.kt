/*
 * Tests the rider's payment flows: saving, choosing and deleting cards, a billing-address form, a
 * payment-return link, and paying pending rides again from the retry sheet on the map. Most tests
 * first call `dashboard()` or `AppDriver.rider`, which set `token`; `backendCards`, `held` and
 * `pending` then read the rider's state back through the API, and the assertions compare that with
 * what the screens show. `Stripe.approveCards` decides whether entered cards are accepted, and it
 * is reset after every test. The pending-payment tests create rides through the API, then reopen
 * the map so that it shows the retry sheet. They finish each payment by feeding the checkout
 * screen's result back to the dashboard.
 */
package com.veldelia.bloom.wallet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity
import com.stripe.android.Stripe
import com.stripe.android.model.ShippingInformation
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.open
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.activity.PaymentsActivity
import com.veldelia.bloom.fragments.AddCardSheetFragment
import com.veldelia.bloom.fragments.PaymentMethodsFragment
import com.veldelia.bloom.fragments.RetryPaymentFragment
import com.veldelia.bloom.fragments.ShippingInfoDialogFragment
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import ui.ViewIds

/** Saved cards, a bill address and paying a pending ride again, for a rider of Bloom City (58). */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    @After
    fun quiet() = AppDriver.quiet()

    /**
     * Card approval is reset to false after every test, so a test that turns it on cannot make
     * cards pass in the next one.
     */
    @After
    fun declineCardsAgain() = Stripe.approveCards(false)

    /**
     * Uses the "+1780" prefix with a random seven-digit suffix, so each test instance registers a
     * new rider.
     */
    private val mobile = "+1780" + (1_000_000..9_999_999).random()
    private lateinit var token: String

    private fun dashboard(): DashboardActivity {
        token = AppDriver.rider(mobile, 58)
        return AppDriver.dashboard(token, 58, 45.5231, -122.6765)
    }

    /** The payments screen as the map's menu opens it, with the extras the screen reads. */
    private fun payments(dashboard: DashboardActivity, vararg extras: String): PaymentsActivity =
        open(AppDriver.menuEntry(dashboard, App.settings!!.menuBar.menuPayments).apply { extras.forEach { putExtra(it, true) } })

    /**
     * Takes the first PaymentMethodsFragment among the activity's fragments and throws if there is
     * none.
     */
    private fun page(payments: PaymentsActivity) =
        payments.supportFragmentManager.fragments.first { it is PaymentMethodsFragment }

    private fun addCard(page: PaymentMethodsFragment, number: String) {
        // The add-card sheet is a child fragment tagged "add_card", and its fields only exist once
        // its view is created, so the card is entered only after that.
        settle { page.childFragmentManager.findFragmentByTag("add_card")?.view != null }
        AppDriver.enterCard(page.childFragmentManager.findFragmentByTag("add_card") as AddCardSheetFragment, number)
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Cards are read from data.card_data in the wallet response; each carries "last4" and
     * "is_selected".
     */
    private fun backendCards() = AppDriver.api("GET", "system/get_wallet_card_data/", token = token)
        .getAsJsonObject("data").getAsJsonArray("card_data").map { it.asJsonObject }

    /** The rows' numbers, the selected one marked with a star. */
    private fun shown(list: RecyclerView) = rows(list).map {
        // A row is shown as its text plus "*" when its radio button is checked, for example "xxxx
        // xxxx xxxx 4242*".
        it.findViewById<TextView>(ViewIds.N4).text.toString() + if (it.findViewById<RadioButton>(ViewIds.G2).isChecked) "*" else ""
    }

    /**
     * Formats the backend's cards the same way as `shown`, so the two lists can be compared
     * directly.
     */
    private fun held() = backendCards().map { "xxxx xxxx xxxx " + it.get("last4").asString + if (it.get("is_selected").asBoolean) "*" else "" }

    @Test
    fun cardsAddedMadeDefaultAndDeletedAreListedAsTheBackendHoldsThem() {
        Stripe.approveCards(true)
        val page = page(payments(dashboard())) as PaymentMethodsFragment
        page.requireView().findViewById<View>(ViewIds.addCardButton).performClick()
        addCard(page, "4242424242424242")
        val list = page.requireView().findViewById<RecyclerView>(ViewIds.cardList)
        settle { rows(list).size == 1 }
        page.requireView().findViewById<View>(ViewIds.addCardButton).performClick()
        addCard(page, "5555555555554444")
        settle { rows(list).size == 2 }
        // The first card saved becomes the selected one, and the second is added after it without
        // being selected.
        assertEquals(listOf("xxxx xxxx xxxx 4242*", "xxxx xxxx xxxx 4444"), shown(list))
        // Making the rows leaves the list at the height its layout's weight gives it.
        assertEquals(0, list.layoutParams.height)

        // Checking the second row's radio button picks that card; the test waits for the backend
        // to record it, then for the list to match.
        rows(list)[1].findViewById<View>(ViewIds.G2).performClick()
        settle { held().last().endsWith("*") }
        settle { shown(list) == held() }

        rows(list)[0].findViewById<View>(ViewIds.U0).performClick()
        // The delete dialog must be confirmed with its positive button before the card is removed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_positive).performClick()
        settle { rows(list).size == 1 }
        // After the selected card is deleted, the remaining card is the selected one.
        assertEquals(listOf("xxxx xxxx xxxx 4444*"), held())
        assertEquals(held(), shown(list))
    }

    @Test
    fun openedToAddACardItLeavesOnceTheCardIsSaved() {
        Stripe.approveCards(true)
        // With both "isAddCard" and "isCard" set, the screen finishes by itself once a card is
        // saved.
        val payments = payments(dashboard(), "isAddCard", "isCard")
        addCard(page(payments) as PaymentMethodsFragment, "4242424242424242")
        settle { payments.isFinishing }
        assertEquals(1, backendCards().size)
    }

    @Test
    fun openedForACardAndRecreatedItStillLeavesOnceTheCardIsSaved() {
        Stripe.approveCards(true)
        val opened = AppDriver.menuEntry(dashboard(), App.settings!!.menuBar.menuPayments).putExtra("isCard", true)
        // Recreating the activity before adding the card checks that the finish-on-save behaviour
        // survives recreation when only "isCard" is set.
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, opened).setup().recreate().get()
        val page = page(payments) as PaymentMethodsFragment
        page.requireView().findViewById<View>(ViewIds.addCardButton).performClick()
        addCard(page, "4242424242424242")
        settle { payments.isFinishing }
    }

    @Test
    fun anIncompleteBillAddressIsRefused() {
        val payments = payments(dashboard())
        var confirmed: ShippingInformation? = null
        val dialog = ShippingInfoDialogFragment.createInstance().apply { setOnConfirm { confirmed = it } }
        dialog.show(payments.supportFragmentManager, "bill_address")
        settle { dialog.view != null }
        val form = dialog.requireView().findViewById<ViewGroup>(ViewIds.shippingInfoWidget)
        // Finds a form field by its hint, which assumes every child of the form is an EditText.
        val field = { hint: String -> (0 until form.childCount).map { form.getChildAt(it) as EditText }.first { it.hint == hint } }
        field("Name").setText("Ann Lee")
        field("Address line 1").setText("1 Main St")
        dialog.requireView().findViewById<View>(ViewIds.submitButton).performClick()
        // With only a name and the first address line filled in, submitting shows this toast and
        // never calls the confirm callback.
        assertEquals("Provide valid card details", ShadowToast.getTextOfLatestToast())
        assertNull(confirmed)

        // The phone number is not asked for.
        listOf("State" to "OR", "Postal code" to "97201", "Country" to "US").forEach { (hint, text) -> field(hint).setText(text) }
        // Once the state, postal code and country are filled in, submitting succeeds without a
        // phone number and passes the address on.
        dialog.requireView().findViewById<View>(ViewIds.submitButton).performClick()
        assertEquals("1 Main St", confirmed!!.address!!.line1)

        // Shown again, the same dialog builds its form anew.
        settle { dialog.view == null }
        dialog.show(payments.supportFragmentManager, "bill_address")
        settle { dialog.view != null }
        assertTrue(dialog.dialog!!.isShowing)
    }

    @Test
    fun hyperPaysReturnLinkReachesThePaymentsScreen() {
        val dashboard = dashboard()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("com.veldelia.yosemite.paymentsandcards://result?id=ck1"))
        // The app's own scheme link resolves through the manifest to the payments screen.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!
        assertEquals(PaymentsActivity::class.java.name, target.activityInfo.name)
        // `newIntent` delivers the link to an activity that is already running, and the log line
        // proves that the id from the link's query, "ck1", reached it.
        Robolectric.buildActivity(PaymentsActivity::class.java, Intent(dashboard, PaymentsActivity::class.java)).setup().newIntent(link)
        assertTrue(ShadowLog.getLogsForTag("HyperPay Payment").any { it.msg == "Async - ck1" })
    }

    // ---- Paying a pending ride again

    /** A ride on [bike] started and ended with nothing in the wallet: its payment stays pending. */
    private fun pendingRide(bike: Int) {
        // With nothing in the wallet, ending the ride leaves its payment pending; the rental id
        // comes from the start response.
        val ride = AppDriver.api("POST", "system/rental/start/", """{"bike_id":"$bike"}""", token).getAsJsonObject("data")
        AppDriver.api("PUT", "system/rental/end/", """{"rental_id":"${ride.get("rental_id").asString}"}""", token)
    }

    /**
     * The number of pending payments is the size of the payments array in the active-rental
     * response.
     */
    private fun pending() = AppDriver.api("GET", "system/rental/active/", token = token).getAsJsonObject("data").getAsJsonArray("payments").size()

    /** Opens the map for the rider of [systemId], whose pending payment stops them, and pays from the retry sheet it shows. */
    private fun payOnStart(systemId: Int, latitude: Double, longitude: Double): DashboardActivity {
        val dashboard = AppDriver.dashboard(token, systemId, latitude, longitude)
        // The sheet is looked up again on every call because it may not exist yet when the map
        // first opens.
        val sheet = { dashboard.supportFragmentManager.findFragmentByTag("retry_payment") as RetryPaymentFragment? }
        settle { sheet()?.view?.findViewById<View>(ViewIds.payButton)?.visibility == View.VISIBLE }
        sheet()!!.requireView().findViewById<View>(ViewIds.payButton).performClick()
        return dashboard
    }

    @Test
    fun aPendingPaymentIsPaidFromTheRetrySheetWithTheSavedCard() {
        token = AppDriver.rider(mobile, 58)
        pendingRide(301)
        // No coins and no card: the charge fails and the payment stays pending.
        payOnStart(58, 45.5231, -122.6765)
        // Without coins or a card the charge fails with this toast, and the payment is still
        // pending.
        settle { ShadowToast.getTextOfLatestToast() == "Your wallet balance is too low; add coins and try again" }
        assertEquals(1, pending())

        // A card saved directly through the API is used by the next retry; the toast names its
        // last four digits.
        AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", token)
        payOnStart(58, 45.5231, -122.6765)
        settle { ShadowToast.getTextOfLatestToast()?.contains("with card xxxx 4242") == true }
        assertEquals(0, pending())
    }

    @Test
    fun theHyperPayCheckoutLeavesThePaymentPendingUntilThePaymentServiceTakesIt() {
        token = AppDriver.rider(mobile, 58)
        pendingRide(302)
        // Riverside Bikes takes payments through HyperPay.
        AppDriver.api("POST", "user/system/register/", """{"system_id":"61"}""", token)
        // Once the registration for system 61 is active, opening the map there uses that system,
        // whose gateway is stored as "H".
        AppDriver.backend.activateRegistration(mobile, 61)

        /** Pays with Visa/Mastercard through the checkout screen, whose payment the service took when [paid]. */
        fun checkout(paid: Boolean) {
            val dashboard = payOnStart(61, 45.5355, -122.6590)
            assertEquals("H", App.accessor.prefs!!.paymentGateway)
            ShadowDialog.getLatestDialog().findViewById<ListView>(com.stripe.android.R.id.listMode).performItemClick(null, 0, 0)
            // `peekNextStartedActivity` waits without consuming the intent, which
            // `nextStartedActivity` then takes.
            settle { shadowOf(dashboard).peekNextStartedActivity()?.component?.className == CheckoutActivity::class.java.name }
            val started = shadowOf(dashboard).nextStartedActivity
            // The checkout is marked paid before its screen is built, so the result that screen
            // reports reflects the payment.
            if (paid) AppDriver.backend.markCheckoutPaid(started.getStringExtra(CheckoutActivity.CHECKOUT_ID)!!)
            val screen = Robolectric.buildActivity(CheckoutActivity::class.java, started).setup().get()
            // The checkout screen's result code and intent are handed back to the dashboard as the
            // result of the activity it started.
            shadowOf(dashboard).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        }
        checkout(paid = false)
        settle { ShadowToast.getTextOfLatestToast() == "The payment was declined" }
        assertEquals(1, pending())

        checkout(paid = true)
        settle { ShadowToast.getTextOfLatestToast()?.startsWith("Payment of") == true }
        assertEquals(0, pending())
    }

    @Test
    fun withTwoRidesPendingTheCheckoutPaysTheFirstAndACancelledCheckoutOffersPayAgain() {
        token = AppDriver.rider(mobile, 58)
        // Both rides are started with is_multiple_rental set, then each is ended in the same
        // order, leaving two payments pending.
        listOf(301, 302).map { AppDriver.api("POST", "system/rental/start/", """{"bike_id":"$it","is_multiple_rental":true}""", token).getAsJsonObject("data") }
            .forEach { AppDriver.api("PUT", "system/rental/end/", """{"rental_id":"${it.get("rental_id").asString}"}""", token) }
        AppDriver.api("POST", "user/system/register/", """{"system_id":"61"}""", token)
        AppDriver.backend.activateRegistration(mobile, 61)
        val dashboard = payOnStart(61, 45.5355, -122.6590)
        // The sheet's view is captured once and is expected to stay the same view after the
        // cancelled checkout.
        val sheet = dashboard.supportFragmentManager.findFragmentByTag("retry_payment")!!.requireView()
        fun checkout(): Intent {
            ShadowDialog.getLatestDialog().findViewById<ListView>(com.stripe.android.R.id.listMode).performItemClick(null, 0, 0)
            settle { shadowOf(dashboard).peekNextStartedActivity()?.component?.className == CheckoutActivity::class.java.name }
            return shadowOf(dashboard).nextStartedActivity
        }
        // The rider backs out of the checkout screen: pay and cancel are offered again.
        shadowOf(dashboard).receiveResult(checkout(), Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(ViewIds.payButton).visibility)

        sheet.findViewById<View>(ViewIds.payButton).performClick()
        val started = checkout()
        AppDriver.backend.markCheckoutPaid(started.getStringExtra(CheckoutActivity.CHECKOUT_ID)!!)
        val screen = Robolectric.buildActivity(CheckoutActivity::class.java, started).setup().get()
        shadowOf(dashboard).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        settle { ShadowToast.getTextOfLatestToast()?.startsWith("Payment of") == true }
        // One pending payment remains after the paid checkout, so a single checkout paid only one
        // of the two rides.
        assertEquals(1, pending())
    }
}
