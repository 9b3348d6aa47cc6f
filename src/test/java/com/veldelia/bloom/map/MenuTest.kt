/*
 * Tests the map screen's menu under Robolectric: every test uses a new rider of operator 58,
 * created when the test class is built, and opens the dashboard through AppDriver at the same
 * spot. Menu entries are chosen by their titles from the app settings, and the screen each one
 * starts is read from the dashboard's shadow. Switching operators chains three screens, namely
 * selection, registration and one screen in between, before a new dashboard opens. The logout
 * tests check the confirmation dialog, the snackbar and the stored access token.
 */
package com.veldelia.bloom.map

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.choose
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.activity.HistoryActivity
import com.veldelia.bloom.activity.LoginActivity
import com.veldelia.bloom.activity.PlansActivity
import com.veldelia.bloom.activity.ProfileActivity
import com.veldelia.bloom.activity.PromotionsListActivity
import com.veldelia.bloom.activity.SystemHelpActivity
import com.veldelia.bloom.activity.SystemRegisterActivity
import com.veldelia.bloom.activity.SystemSelectionActivity
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ui.ViewIds

/** The map screen's menu: each entry opens its screen; get help; logout. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    @After
    fun quiet() = AppDriver.quiet()

    /**
     * Seven random digits after "+1777", so a new number for each test instance.
     */
    private val mobile = "+1777" + (1_000_000..9_999_999).random()
    /**
     * Set when the instance is built, so each test begins with a rider registered to operator 58.
     */
    private val token = AppDriver.rider(mobile, 58)

    /** Opens the map as the splash screen does, for a new rider of Bloom City. */
    private fun dashboard(): DashboardActivity = AppDriver.dashboard(token, 58, 45.5231, -122.6765)

    @Test
    fun eachEntryOpensItsScreen() {
        // Each entry's title is paired with the activity class it should start; the promotions
        // entry takes its title from the page headers, not from the menu bar.
        val dashboard = dashboard()
        val titles = App.accessor.settings!!.menuBar
        for ((title, screen) in listOf(titles.menuSwitchSystem to SystemSelectionActivity::class.java,
                titles.menuPlans to PlansActivity::class.java, titles.menuProfile to ProfileActivity::class.java,
                titles.menuGetHelp to SystemHelpActivity::class.java, titles.menuMyHistory to HistoryActivity::class.java,
                App.accessor.settings!!.pageHeaders.promotions to PromotionsListActivity::class.java)) {
            // Choosing an entry by title must start exactly one activity, because the next
            // assertion takes one from the queue.
            choose(dashboard, title)
            // nextStartedActivity takes the oldest started intent off the shadow's queue, so each
            // pass of the loop checks only the screen its own entry started; the title is the
            // failure message, naming the entry that went wrong.
            assertEquals(title, screen.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        }
    }

    /** Switches from the map's menu to the operator named [name], which the rider joined, and opens the map the app goes on to. */
    private fun switchTo(dashboard: DashboardActivity, name: String): DashboardActivity {
        // The switch-system entry's intent is opened as the operator selection screen.
        val systems = AppDriver.open<SystemSelectionActivity>(AppDriver.menuEntry(dashboard, App.accessor.settings!!.menuBar.menuSwitchSystem))
        val list = systems.findViewById<RecyclerView>(R.id.itemList)
        // An adapter that is still null counts as 0; the list has to hold more than two operators
        // before the search below runs.
        settle { (list.adapter?.itemCount ?: 0) > 2 }
        // Measuring and laying out at 1000 by 4000 pixels creates the row views the search walks
        // through.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(ViewIds.o3)?.text?.toString() == name }.performClick()
        // Tapping an operator leads to its registration screen, whose submit button goes on.
        val register = AppDriver.open<SystemRegisterActivity>(AppDriver.nextScreen(systems))
        register.findViewById<View>(R.id.buttonSubmit).performClick()
        // Two screens are opened one after the other, and the last one is returned as a
        // DashboardActivity because of the function's return type.
        return AppDriver.open(AppDriver.nextScreen(AppDriver.open(AppDriver.nextScreen(register))))
    }

    @Test
    fun switchingToAJoinedOperatorAndBackOpensEachOnesMap() {
        // The rider joined Bloom City, then Riverside Bikes, which approved them.
        AppDriver.api("POST", "user/system/register/", """{"system_id":"61"}""", token)
        // The registration with operator 61 has to be active before the switch, or the map of that
        // operator would not open.
        AppDriver.backend.activateRegistration(mobile, 61)
        val bloomCity = dashboard()
        // The dashboard's title shows the current operator's name.
        assertEquals("Bloom City", bloomCity.title.toString())
        val riverside = switchTo(bloomCity, "Riverside Bikes")
        assertEquals("Riverside Bikes", riverside.title.toString())
        // Switching back to the first operator works the same way as switching away from it.
        assertEquals("Bloom City", switchTo(riverside, "Bloom City").title.toString())
    }

    @Test
    fun getHelpShowsTheOperatorsContactsAndDialsIt() {
        val dashboard = dashboard()
        choose(dashboard, App.accessor.settings!!.menuBar.menuGetHelp)
        val help = AppDriver.open<SystemHelpActivity>(shadowOf(dashboard).nextStartedActivity)
        // The help screen shows the operator's phone number and email as they are set up for Bloom
        // City.
        assertEquals("+15035550158", help.findViewById<TextView>(R.id.txt_input_phone).text.toString())
        assertEquals("help@bloom-city.example", help.findViewById<TextView>(R.id.txt_input_email).text.toString())
        help.findViewById<View>(R.id.btnCall).performClick()
        // The call button starts a dial intent, not a call, with the number as a tel: URI.
        val dial = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+15035550158", dial.data.toString())
    }

    @Test
    fun logoutIsRefusedDuringARide() {
        // A rental is started through the API before the map opens, so the map opens during a
        // ride.
        AppDriver.api("POST", "system/rental/start/", """{"bike_id":"401"}""", token)
        val dashboard = dashboard()
        choose(dashboard, App.accessor.settings!!.menuBar.menuLogout)
        // The snackbar's text view is looked up in the window's decor view and is null until a
        // snackbar shows.
        val snackbar = { dashboard.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        settle { snackbar() != null }
        assertEquals(App.accessor.settings!!.plansHomepage.activeRentalLogout, snackbar().text.toString())
        // No confirmation dialog opens and the stored token stays as it was.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(token, App.accessor.prefs!!.accessToken)
    }

    @Test
    fun logoutConfirmedLandsOnLoginWithTheSessionCleared() {
        val dashboard = dashboard()
        choose(dashboard, App.accessor.settings!!.menuBar.menuLogout)
        // The positive button of the logout dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_positive).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        // The dashboard finishes after starting the login screen.
        assertTrue(dashboard.isFinishing)
        // Logging out leaves the stored access token as an empty string.
        assertEquals("", App.accessor.prefs!!.accessToken)
    }
}
