/*
 * Drives card entry from the map. addCard makes a rider of system 58, reserves the first marker's
 * vehicle, opens the card step of the checklist sheet and enters a number. The tests then read the
 * result from the sheet, the snackbar and the wallet API. Stripe.approveCards decides whether
 * entered cards are approved; only the test that needs approval switches it on, and it is switched
 * off after each test.
 */
package com.veldelia.bloom.map

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.stripe.android.Stripe
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.fragments.AddCardSheetFragment
import com.veldelia.bloom.fragments.ChecklistBottomSheet
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.ViewIds

/** A rider of a paid system adds a card from the checklist that reserving from the map opens. */
@RunWith(RobolectricTestRunner::class)
class AddCardTest {

    @After
    fun quiet() = AppDriver.quiet()

    private val mobile = "+1778" + (1_000_000..9_999_999).random()
    /**
     * Set by addCard and read by savedCards, so savedCards may only run after addCard.
     */
    private lateinit var token: String

    @After
    fun declineCardsAgain() = Stripe.approveCards(false)

    /** Opens the dashboard as the splash does, taps the vehicles and reserves; enters a card on the checklist's card step and saves it. */
    private fun addCard(number: String): DashboardActivity {
        token = AppDriver.rider(mobile, 58)
        val dashboard = AppDriver.dashboard(token, 58, 45.5231, -122.6765)
        // The map's markers load after the dashboard opens, so the first tap waits for them.
        settle { AppDriver.markers(dashboard).isNotEmpty() }
        AppDriver.markers(dashboard).first().performClick()
        dashboard.findViewById<View>(ViewIds.sheetActionButton).performClick()

        // Each sheet is waited for until its view exists before its controls are used.
        settle { dashboard.supportFragmentManager.findFragmentByTag("checklist")?.view != null }
        dashboard.supportFragmentManager.findFragmentByTag("checklist")!!.requireView().findViewById<View>(ViewIds.cardActionText).performClick()
        settle { dashboard.supportFragmentManager.findFragmentByTag("add_card")?.view != null }
        AppDriver.enterCard(dashboard.supportFragmentManager.findFragmentByTag("add_card") as AddCardSheetFragment, number)
        return dashboard
    }

    private fun savedCards() =
        AppDriver.api("GET", "system/get_wallet_card_data/", token = token).getAsJsonObject("data").getAsJsonArray("card_data")

    @Test
    fun anApprovedCardIsSavedAndItsChecklistStepDone() {
        Stripe.approveCards(true)
        val dashboard = addCard("5555 5555 5555 4444")

        // The checklist's card step counts as done once its radio button is checked; a missing
        // sheet or view reads as not yet.
        settle {
            val checklist = dashboard.supportFragmentManager.findFragmentByTag("checklist") as ChecklistBottomSheet?
            checklist?.view?.findViewById<RadioButton>(ViewIds.cardRadio)?.isChecked == true
        }
        // The backend learns the card's brand and last four from the payment service's record.
        val card = savedCards().single().asJsonObject
        assertEquals("MasterCard" to "4444", card.get("brand").asString to card.get("last4").asString)
    }

    @Test
    fun aDeclinedCardIsNotSaved() {
        val dashboard = addCard("4242424242424242")

        settle {
            dashboard.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "Your card was declined."
        }
        // A declined card leaves the wallet with no saved cards.
        assertEquals(0, savedCards().size())
    }
}
