/*
 * Drives the ride history screen against the backend that AppDriver starts, setting up rides
 * straight through the backend API as another device would. Each test gets a new rider with a
 * saved card. ride starts a rental and moves the backend clock on, end closes it, and history
 * opens the screen and lays out its rows so they can be read. pending asks the backend which rides
 * are still unpaid. The After hook lets calls in flight finish and closes the screens so nothing
 * reaches the next test.
 */
package com.veldelia.bloom.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ui.ViewIds

/** The rider's ride history: past rides, a pending ride paid from it, a group ride's parts. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    @After
    fun quiet() = AppDriver.quiet()

    /**
     * A random seven-digit suffix, such as +17761234567, so each test's rider is new to the
     * backend.
     */
    private val mobile = "+1776" + (1_000_000..9_999_999).random()
    /**
     * Lazy, so the rider is signed up on first use inside a test; the card is added right after
     * sign-up, before any ride starts.
     */
    private val token by lazy { AppDriver.rider(mobile, 58).also { AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", it) } }

    /** A ride on [bike] that the backend starts and, [minutes] later, ends; its rental id. */
    private fun ride(bike: Int, minutes: Long, group: Boolean = false): String {
        val id = AppDriver.api("POST", "system/rental/start/", """{"bike_id":"$bike","is_multiple_rental":$group}""", token)
            .getAsJsonObject("data").get("rental_id").asString
        // Moves the backend clock by minutes * 60, so a 10-minute ride advances it by 600 and the
        // rental lasts that long.
        AppDriver.backend.advanceClock(minutes * 60)
        return id
    }

    private fun end(id: String) = AppDriver.api("PUT", "system/rental/end/", """{"rental_id":"$id"}""", token)

    /** The history screen, opened from the map as its menu does, listing its rows. */
    private fun history(rows: Int): RecyclerView {
        val dashboard = AppDriver.dashboard(token, 58, 45.5233, -122.6762)
        // Opened with an explicit intent from the dashboard rather than through its menu.
        val history = AppDriver.open<HistoryActivity>(Intent(dashboard, HistoryActivity::class.java))
        val list = history.findViewById<RecyclerView>(R.id.itemList)
        // Waits for the adapter to hold the expected count; rows become child views only after the
        // measure and layout below.
        settle { list.adapter?.itemCount == rows }
        list.measure(0, 0)
        // A 1000 by 4000 area is tall enough for every row to be laid out as a child, so
        // getChildAt can read them.
        list.layout(0, 0, 1000, 4000)
        return list
    }

    private fun pending() = AppDriver.api("GET", "system/usage/history/", token = token).getAsJsonObject("data").getAsJsonArray("pending_rentals")

    @Test
    fun aNewRiderIsToldThereAreNoPreviousRentals() {
        val dashboard = AppDriver.dashboard(token, 58, 45.5233, -122.6762)
        val history = AppDriver.open<HistoryActivity>(Intent(dashboard, HistoryActivity::class.java))
        val message = history.findViewById<TextView>(R.id.errorText)
        // The message is compared with the loaded settings text, so the test passes only when
        // exactly that string is shown.
        settle { message.isShown && message.text.toString() == App.settings!!.myHistory.myHistoryNoPreviousRentals }
    }

    @Test
    fun twoEndedRidesAreListedWithTheCostOfTheOneToPay() {
        AppDriver.api("POST", "system/wallet/fill/", """{"coins":200}""", token)
        // Only these 200 coins are in the wallet when both rides end.
        end(ride(100, 2))
        end(ride(101, 10))
        val list = history(2)
        // Making the rows leaves the list at the size its layout gives it.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.layoutParams.height)
        val rows = (0 until list.childCount).map { texts(list.getChildAt(it)) }
        // The second ride cost more than the wallet held: its row shows the price to pay.
        val price = pending()[0].asJsonObject.get("price").asString
        // The expected price is read from the backend's pending rental rather than worked out
        // here.
        assertTrue(rows.any { "101" in it && "$$price" in it })
        assertTrue(rows.any { "100" in it && App.settings!!.multiRental.textMultiRental in it })
    }

    @Test
    fun theLatestRideIsListedFirst() {
        AppDriver.api("POST", "system/wallet/fill/", """{"coins":1000}""", token)
        // Ride 101 starts when ride 100 ends, ten minutes in, so it is the latest even though it
        // is shorter.
        end(ride(100, 10))
        end(ride(101, 2))
        assertTrue("101" in texts(history(2).getChildAt(0)))
    }

    @Test
    fun aPendingRidePaidFromTheHistoryIsNoLongerPending() {
        // The wallet is empty when this ride ends; it is filled only afterwards, so the ride can
        // be paid from the history screen.
        end(ride(102, 5))
        AppDriver.api("POST", "system/wallet/fill/", """{"coins":1000}""", token)
        val list = history(1)
        list.getChildAt(0).findViewById<View>(ViewIds.y).performClick()
        // Confirms the payment in the dialog that the tap opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_positive).performClick()
        // Waits on the backend first, then for row 0's view type to become 2 once the list
        // reflects the payment.
        settle { pending().size() == 0 }
        settle { list.adapter?.getItemViewType(0) == 2 }
    }

    @Test
    fun aGroupRideOpensItsParts() {
        AppDriver.api("POST", "system/wallet/fill/", """{"coins":1000}""", token)
        // The first group ride stays open while the second is ridden and ended, and it is ended
        // last, which leaves one row in the history.
        val first = ride(100, 0, group = true)
        end(ride(101, 3, group = true))
        end(first)
        val list = history(1)
        list.getChildAt(0).performClick()
        // The list's context is the history activity, and that activity starts the parts screen.
        val parts = AppDriver.open<MultiRentalHistoryActivity>(AppDriver.nextScreen(list.context as HistoryActivity))
            .findViewById<RecyclerView>(R.id.transactions_list)
        // One part for each of the two bikes in the group ride.
        settle { parts.adapter?.itemCount == 2 }
    }

    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()
}
