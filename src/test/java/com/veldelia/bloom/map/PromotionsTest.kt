/*
 * Tests the promotions list screen under Robolectric for a new rider of operator 58, opened over
 * the dashboard with an explicit intent. rows() lays the RecyclerView out again each time it is
 * polled, so the rows it returns match the adapter's current data after a reload. Promotions are
 * matched by their displayed names, and each one's state is checked against the backend's
 * promotions API. Failures show as a snackbar or a toast, which the tests read.
 */
package com.veldelia.bloom.map

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.PromotionsListActivity
import com.veldelia.bloom.fragments.ApplyPromoDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ui.ViewIds

/** The promotions list that the map's menu opens: Bloom City's promotions, and activating one. */
@RunWith(RobolectricTestRunner::class)
class PromotionsTest {

    @After
    fun quiet() = AppDriver.quiet()

    /**
     * Seven random digits after "+1445", a new rider for each test instance.
     */
    private val mobile = "+1445" + (1_000_000..9_999_999).random()
    /**
     * Created as the instance is built, before any test body runs.
     */
    private val token = AppDriver.rider(mobile, 58)

    /** Opens the map as the splash screen does, then the promotions list over it as its menu does. */
    private fun promotionsList(): PromotionsListActivity {
        val dashboard = AppDriver.dashboard(token, 58, 45.5231, -122.6765)
        // Started with an explicit intent built from the dashboard rather than through the menu,
        // which MenuTest covers.
        return AppDriver.open(Intent(dashboard, PromotionsListActivity::class.java))
    }

    /** The rows the list shows once [loaded] holds. */
    private fun rows(promotions: PromotionsListActivity, loaded: (List<View>) -> Boolean = { it.isNotEmpty() }): List<View> {
        val list = promotions.findViewById<RecyclerView>(ViewIds.promotionsList)
        // Measuring and laying out on every call makes the child views reflect the adapter's
        // latest data.
        val rows = {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 4000)
            (0 until list.childCount).map { list.getChildAt(it) }
        }
        // The predicate decides when the list counts as loaded; by default any row at all is
        // enough.
        settle { loaded(rows()) }
        return rows()
    }

    private fun name(row: View) = row.findViewById<TextView>(ViewIds.txtPromotionName).text.toString()

    /**
     * Throws if the backend lists no promotion with that name.
     */
    private fun backendPromotion(name: String) = AppDriver.api("GET", "system/promotions/", token = token)
        .getAsJsonArray("data").map { it.asJsonObject }.first { it.get("name").asString == name }

    @Test
    fun theListShowsTheBackendsPromotionsInTheirOrderWithoutCodeOnlyOnes() {
        // Spring Special is reached by its promo code only, until the rider activates it.
        val rows = rows(promotionsList())
        // Three names in the backend's order, with the code-only Spring Special left out.
        assertEquals(listOf("Commuter Week", "Night Owl", "Welcome Rides"), rows.map { name(it) })
        val expiry = App.accessor.settings!!.appPromotions.expiry
        // Each expiry is the settings' expiry label followed by the date, as in "$expiry 31 Mar
        // 2030".
        assertEquals(listOf("$expiry 31 Mar 2030", "$expiry 30 Sep 2030", "$expiry 31 Dec 2030"),
            rows.map { it.findViewById<TextView>(ViewIds.txtPromotionExpiry).text.toString() })
    }

    @Test
    fun activatingOneMarksItActiveOnTheBackendAndInTheReloadedList() {
        val promotions = promotionsList()
        val nightOwl = rows(promotions).first { name(it) == "Night Owl" }
        // Before activation the row's purchased mark is GONE.
        assertEquals(View.GONE, nightOwl.findViewById<View>(ViewIds.txtPurchased).visibility)
        nightOwl.findViewById<View>(ViewIds.btnApplyPromotion).performClick()

        // Waits until the reloaded list shows Night Owl as purchased; the rows returned come from
        // after that reload.
        val reloaded = rows(promotions) { rows -> rows.any { name(it) == "Night Owl" && it.findViewById<View>(ViewIds.txtPurchased).visibility == View.VISIBLE } }
        assertTrue(backendPromotion("Night Owl").get("is_purchased").asBoolean)
        // Exactly one row shows as purchased, so the activation marked no other promotion.
        assertEquals(1, reloaded.count { it.findViewById<View>(ViewIds.txtPurchased).visibility == View.VISIBLE })
        // The toast only has to start with this text; anything after it is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Night Owl is active"))

        // Activating it again is refused with the backend's reason.
        reloaded.first { name(it) == "Night Owl" }.findViewById<View>(ViewIds.btnApplyPromotion).performClick()
        // Returns null while no snackbar is showing.
        val snackbar = { promotions.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        settle { snackbar() != null }
        // The snackbar shows the backend's refusal text for a promotion that is already active.
        assertEquals("You already activated Night Owl", snackbar())
    }

    @Test
    fun activationFromThePickerIsRefusedDuringARide() {
        // A rental is started first, so the promotion is chosen during a ride.
        AppDriver.api("POST", "system/rental/start/", """{"bike_id":"402"}""", token)
        val promotions = promotionsList()
        // Called only to wait until the list has loaded before pressing apply.
        rows(promotions)
        promotions.findViewById<View>(ViewIds.applyButton).performClick()
        // The picker dialog is looked up by its class's simple name, the tag it is shown with.
        val tag = ApplyPromoDialog::class.java.simpleName
        settle { promotions.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val picker = promotions.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<ListView>(ViewIds.promotionsPicker)
        // The picker's adapter items are compared as plain strings with the promotion's name.
        val commuterWeek = (0 until picker.adapter.count).first { picker.adapter.getItem(it) == "Commuter Week" }
        // The item click is made directly with a null view and an id of 0; only the position
        // matters here.
        picker.performItemClick(null, commuterWeek, 0)

        // The refusal is a toast with the settings' text for promotions during a rental.
        assertEquals(App.accessor.settings!!.appPromotions.promotionsActiveRental, ShadowToast.getTextOfLatestToast())
        // The backend still has Commuter Week as not purchased.
        assertFalse(backendPromotion("Commuter Week").get("is_purchased").asBoolean)
    }
}
