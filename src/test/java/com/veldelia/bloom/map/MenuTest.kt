package com.veldelia.bloom.map

import androidx.appcompat.widget.Toolbar
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.activity.HistoryActivity
import com.veldelia.bloom.activity.PlansActivity
import com.veldelia.bloom.activity.ProfileActivity
import com.veldelia.bloom.activity.SystemHelpActivity
import com.veldelia.bloom.activity.SystemSelectionActivity
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The map screen's menu: each entry opens its screen. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    @After
    fun quiet() = AppDriver.quiet()

    private val mobile = "+1777" + (1_000_000..9_999_999).random()

    /** Opens the map as the splash screen does, for a new rider of Bloom City. */
    private fun dashboard(): DashboardActivity =
        AppDriver.dashboard(AppDriver.rider(mobile, 58), 58, 45.5231, -122.6765)

    /** Chooses the menu entry titled [title] from the map's toolbar, as the rider taps it. */
    private fun choose(dashboard: DashboardActivity, title: String) {
        val menu = dashboard.findViewById<Toolbar>(R.id.toolbar).menu
        settle { (0 until menu.size()).any { menu.getItem(it).title == title } }
        val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }
        menu.performIdentifierAction(item.itemId, 0)
    }

    @Test
    fun eachEntryOpensItsScreen() {
        val dashboard = dashboard()
        val titles = App.accessor.settings!!.menuBar
        for ((title, screen) in listOf(titles.menuSwitchSystem to SystemSelectionActivity::class.java,
                titles.menuPlans to PlansActivity::class.java, titles.menuProfile to ProfileActivity::class.java,
                titles.menuGetHelp to SystemHelpActivity::class.java, titles.menuMyHistory to HistoryActivity::class.java)) {
            choose(dashboard, title)
            assertEquals(title, screen.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        }
    }
}
