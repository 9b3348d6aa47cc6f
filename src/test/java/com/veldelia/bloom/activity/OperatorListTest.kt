package com.veldelia.bloom.activity

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.model.Company
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.nextScreen
import com.veldelia.bloom.AppDriver.open
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.ViewIds

/** The operator list, as a rider waiting for an operator's approval reaches it. */
@RunWith(RobolectricTestRunner::class)
class OperatorListTest {

    @After
    fun quiet() = AppDriver.quiet()

    private val mobile = "+1444" + (1_000_000..9_999_999).random()

    @Test
    fun theListDrawsItsOperatorsAndATappedRowOpensRegistration() {
        App.accessor.prefs!!.accessToken = AppDriver.rider(mobile, 61)
        App.accessor.prefs!!.currentSystemId = "61"
        AppDriver.standAt(45.5231, -122.6765)
        val pending = open<PendingActivationActivity>(nextScreen(AppDriver.splash()))
        pending.window.decorView.touchables.first { it is Button }.performClick()
        val systems = open<SystemSelectionActivity>(nextScreen(pending))
        val list = systems.findViewById<RecyclerView>(R.id.itemList)
        settle { (list.adapter?.itemCount ?: 0) > 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        val rows = (1 until list.childCount).map { list.getChildAt(it) }
        // Nearest first: Bloom City's centre is where the rider stands.
        assertEquals(listOf("Bloom City", "Riverside Bikes"), rows.map { it.findViewById<TextView>(ViewIds.o3).text.toString() })
        rows.first().performClick()
        val register = nextScreen(systems)
        assertEquals(SystemRegisterActivity::class.java.name, register.component!!.className)
        assertEquals("Bloom City", (register.getSerializableExtra("SYSTEM") as Company).name)
    }
}
