/*
 * Drives the wallet screens under Robolectric against the backend reached through AppDriver.api.
 * Each test registers a new rider in city 58 and sets up cards, fills or a promo code by API call.
 * It then opens the dashboard, goes to the wallet from the toolbar menu, and checks what the
 * views, toasts and backend report. The rider's token is kept in a field, so the helpers and
 * backend checks all read the same account. Conditions that only hold after the app has handled a
 * click or a reply are waited on with settle before anything is asserted.
 */
package com.veldelia.bloom.wallet

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.nextScreen
import com.veldelia.bloom.AppDriver.open
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.activity.WalletDetailsActivity
import com.veldelia.bloom.activity.WalletTransactionsActivity
import com.veldelia.bloom.fragments.AddCoinsDialogFragment
import com.veldelia.bloom.fragments.AutoReloadCoinsDialog
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ui.ViewIds

/** The wallet, opened from the map's menu by a rider of Bloom City (58). */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun quiet() = AppDriver.quiet()

    /**
     * JUnit makes a new instance for each test, so each test draws its own number: "+1779"
     * followed by seven digits from 1000000..9999999.
     */
    private val mobile = "+1779" + (1_000_000..9_999_999).random()
    /**
     * Set by wallet() or by a test itself; backendWallet and the status lambda read it, so it must
     * be set before either is called.
     */
    private lateinit var token: String

    /** A new rider, with a saved card when [card] is set, on the wallet screen once its balance is shown. */
    private fun wallet(card: Boolean = true, fills: List<Int> = emptyList(), rider: String? = null): WalletDetailsActivity {
        // Passing rider reuses an account that a test has already prepared, as the promo code test
        // does; otherwise a new rider is registered with mobile in city 58.
        token = rider ?: AppDriver.rider(mobile, 58)
        // Card and fills are posted before the dashboard opens, so the wallet screen loads with
        // them in place; each fill is one POST, in list order.
        if (card) AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", token)
        fills.forEach { AppDriver.api("POST", "system/wallet/fill/", """{"coins":$it}""", token) }
        val dashboard = AppDriver.dashboard(token, 58, 45.5231, -122.6765)
        val menu = dashboard.findViewById<Toolbar>(R.id.toolbar).menu
        // The wallet item is matched by its title, the settings' wallet page header, not by a
        // fixed id; settle waits for it to appear before first() below, which throws when no title
        // matches.
        val payments = App.accessor.settings!!.pageHeaders.wallet
        settle { (0 until menu.size()).any { menu.getItem(it).title == payments } }
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == payments }.itemId, 0)
        val wallet = open<WalletDetailsActivity>(nextScreen(dashboard))
        // Returns only once tv_amount has text, so callers can read the balance at once.
        settle { wallet.findViewById<TextView>(R.id.tv_amount).text.isNotEmpty() }
        return wallet
    }

    /**
     * The rider's wallet object from the backend, under data.wallet, so totals are checked apart
     * from what the screen shows.
     */
    private fun backendWallet() = AppDriver.api("GET", "system/get_wallet_card_data/", token = token).getAsJsonObject("data").getAsJsonObject("wallet")

    private fun texts(list: RecyclerView, id: Int): List<String> {
        // A RecyclerView only creates rows once it is measured and laid out; a 1000 by 4000 layout
        // gives the rows room, and only rows actually laid out are returned, top to bottom.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun addCoinsSheet(wallet: WalletDetailsActivity): View {
        // Opens the add-coins sheet and waits until its fragment has a view, so the returned
        // view's children can be looked up.
        wallet.findViewById<View>(R.id.add_credits).performClick()
        settle { wallet.supportFragmentManager.fragments.any { it is AddCoinsDialogFragment && it.view != null } }
        return wallet.supportFragmentManager.fragments.first { it is AddCoinsDialogFragment }.requireView()
    }

    @Test
    fun theBalanceAndTheLastFiveTransactionsAreShownAndViewMoreListsAll() {
        token = AppDriver.rider(mobile, 58)
        AppDriver.api("POST", "system/promocodes/", """{"promocode":"WELCOME5"}""", token)
        // The promo code is applied before the fills, on the same rider. The fills add
        // 100+200+300+400+500 = 1500, which tv_added_coins_val shows; of the balance of 2000, that
        // leaves 500 for tv_coins_val.
        val wallet = wallet(fills = listOf(100, 200, 300, 400, 500), rider = token)
        assertEquals(listOf("2000", "1500", "500"), listOf(R.id.tv_amount, R.id.tv_added_coins_val, R.id.tv_coins_val).map {
            wallet.findViewById<TextView>(it).text.toString() })
        val list = wallet.findViewById<RecyclerView>(R.id.recyclerList)
        settle { list.adapter != null }
        // Amounts show with one decimal place, newest first, so the last fill, 500, leads; five
        // fills give five rows.
        assertEquals(listOf("500.0", "400.0", "300.0", "200.0", "100.0"), texts(list, ViewIds.L5))
        assertEquals(listOf("Credit added"), texts(list, ViewIds.N5).distinct())

        wallet.findViewById<View>(R.id.tv_view_more).performClick()
        val all = open<WalletTransactionsActivity>(nextScreen(wallet))
        val allList = all.findViewById<RecyclerView>(ViewIds.transactions_list)
        settle { allList.adapter != null }
        // The full list also runs newest first, so the promotion applied before the fills is its
        // last row.
        assertEquals("Promotion credit", texts(allList, ViewIds.N5).last())
    }

    @Test
    fun coinsBoughtWithTheSavedCardRaiseTheBalance() {
        val wallet = wallet(fills = listOf(100))
        val sheet = addCoinsSheet(wallet)
        val presets = sheet.findViewById<RadioGroup>(ViewIds.amountGroup)
        // Picks the first preset; its $5.00 quote must show before confirming.
        presets.check(presets.getChildAt(0).id)
        settle { sheet.findViewById<TextView>(ViewIds.dollarAmountText).text.toString() == "$5.00" }
        sheet.findViewById<View>(ViewIds.confirmButton).performClick()

        // The balance starts at 100 from the fill, so 600 means the preset bought 500 coins; the
        // backend total must agree.
        settle { wallet.findViewById<TextView>(R.id.tv_amount).text.toString() == "600" }
        assertEquals(600, backendWallet().get("total_coins").asInt)
    }

    @Test
    fun coinsAskedForOnTheMapAreBought() {
        token = AppDriver.rider(mobile, 58)
        AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", token)
        val dashboard = AppDriver.dashboard(token, 58, 45.5231, -122.6765)
        // Here the sheet is opened from the dashboard rather than the wallet, and found by its tag
        // "add_coins".
        DashboardActivity.onCoinsRequested(dashboard)
        settle { dashboard.supportFragmentManager.findFragmentByTag("add_coins")?.view != null }
        val sheet = dashboard.supportFragmentManager.findFragmentByTag("add_coins")!!.requireView()
        sheet.findViewById<EditText>(ViewIds.amountEdit).setText("300")
        sheet.findViewById<View>(ViewIds.confirmButton).performClick()
        // The toast names the typed amount, and the backend total confirms that the purchase went
        // through.
        settle { ShadowToast.getTextOfLatestToast() == "300 coins were added to your wallet" }
        assertEquals(300, backendWallet().get("total_coins").asInt)
    }

    @Test
    fun withoutASavedCardNoCoinsCanBeBought() {
        val wallet = wallet(card = false)
        wallet.findViewById<View>(R.id.add_credits).performClick()
        // Without a card, the click gives only a toast and opens no sheet.
        assertEquals("Add coin no saved card error", ShadowToast.getTextOfLatestToast())
        assertTrue(wallet.supportFragmentManager.fragments.none { it is AddCoinsDialogFragment })
    }

    @Test
    fun anEmptyOrZeroAmountIsRefused() {
        val wallet = wallet()
        val sheet = addCoinsSheet(wallet)
        // An empty amount is refused with a toast; "0" must give a second toast, which is counted
        // rather than read.
        sheet.findViewById<View>(ViewIds.confirmButton).performClick()
        assertEquals("Add coin error", ShadowToast.getTextOfLatestToast())
        sheet.findViewById<EditText>(ViewIds.amountEdit).setText("0")
        sheet.findViewById<View>(ViewIds.confirmButton).performClick()
        assertEquals(2, ShadowToast.shownToastCount())
        // A lone decimal point gets no quote when Done is pressed.
        sheet.findViewById<EditText>(ViewIds.amountEdit).apply { setText("."); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertEquals("", sheet.findViewById<TextView>(ViewIds.dollarAmountText).text.toString())
        // No purchase went through, so the backend total stays 0.
        assertEquals(0, backendWallet().get("total_coins").asInt)
    }

    @Test
    fun autoReloadTurnedOnWithAPresetAndOffAgainReachesTheBackend() {
        val wallet = wallet()
        val switch = wallet.findViewById<SwitchCompat>(R.id.auto_feature)
        // The auto-reload settings are asserted visible before the switch is clicked.
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.llSettingsFeatures).visibility)
        // Clicking the switch opens the auto-reload sheet, where the second preset is picked and
        // confirmed.
        switch.performClick()
        settle { wallet.supportFragmentManager.fragments.any { it is AutoReloadCoinsDialog && it.view != null } }
        val sheet = wallet.supportFragmentManager.fragments.first { it is AutoReloadCoinsDialog }.requireView()
        sheet.findViewById<RadioGroup>(ViewIds.rgValues).check(ViewIds.rbValue2)
        sheet.findViewById<View>(ViewIds.btnConfirm).performClick()

        // A lambda, so each call asks the backend afresh and settle sees the current status.
        val status = { AppDriver.api("GET", "system/user-system-status/", token = token).getAsJsonObject("data") }
        settle { status().get("auto_reload_enabled").asBoolean }
        // The app has taken the reply once it says so; only then is turning it off sent.
        settle { ShadowToast.getTextOfLatestToast()?.contains("is on") == true }
        // The backend stores "1000" as the amount for the second preset.
        assertEquals("1000", status().get("auto_reload_amount").asString)
        assertTrue(switch.isChecked)

        // A second click turns auto-reload off; both the backend flag and the switch must go back
        // to false.
        switch.performClick()
        settle { !status().get("auto_reload_enabled").asBoolean }
        assertFalse(switch.isChecked)
    }
}
