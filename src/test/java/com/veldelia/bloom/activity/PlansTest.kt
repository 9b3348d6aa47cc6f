/*
 * Drives the plans screen, opened over the dashboard, against the backend that AppDriver starts.
 * Each rider belongs to system 58 and is set up through the backend API, with or without a card
 * and coins. Tests read the screen by laying out its lists and collecting plan names, or by
 * expanding the first hourly plan and pressing the button under the lists. The outcome is then
 * checked through the backend: purchased and selected flags, the wallet balance and promotions.
 * Dialog and toast texts are compared with the loaded settings strings, so the tests hold whatever
 * wording those carry.
 */
package com.veldelia.bloom.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.plan.PlanItemView
import app.plans.api.RentalPlan
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.nextScreen
import com.veldelia.bloom.AppDriver.open
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.fragments.ApplyPromoDialog
import com.veldelia.yosemite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import ui.ViewIds

/** The plans screen against the backend stand-in: system 58 sells three bike plans and one scooter plan. */
@RunWith(RobolectricTestRunner::class)
class PlansTest {

    @After
    fun quiet() = AppDriver.quiet()

    /**
     * The random suffix makes each test's rider new to the backend.
     */
    private val mobile = "+1777" + (1_000_000..9_999_999).random()

    /** A rider of system 58, with a saved card and [coins] in the wallet when [card] is set; their token. */
    private fun rider(card: Boolean = true, coins: Int = 0): String {
        val token = AppDriver.rider(mobile, 58)
        // The card is added with a payment method id sent straight to the backend, without the
        // app's card form.
        if (card) AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", token)
        // Zero coins skips the wallet call altogether.
        if (coins > 0) AppDriver.api("POST", "system/wallet/fill/", """{"coins":$coins}""", token)
        return token
    }

    /** Signs [token] in, starts the app, and opens the plans screen over the dashboard once the plans are shown. */
    private fun plansScreen(token: String): PlansActivity {
        App.accessor.prefs!!.accessToken = token
        App.accessor.prefs!!.currentSystemId = "58"
        // The splash screen's next screen is opened as the dashboard, which needs the token and
        // system set just above.
        val dashboard = open<DashboardActivity>(nextScreen(AppDriver.splash()))
        val plans = open<PlansActivity>(Intent(dashboard, PlansActivity::class.java))
        // A non-null adapter marks that the plans have loaded; no item count is awaited.
        settle { plans.findViewById<RecyclerView>(R.id.plansList).adapter != null }
        return plans
    }

    private fun backendPlan(token: String, name: String): JsonObject =
        AppDriver.api("GET", "system/plans/", token = token).getAsJsonArray("data")
            .map { it.asJsonObject }.first { it.get("name").asString == name }

    /**
     * Measures and lays the list out at 1000 by 4000 so its rows exist as children, then reads
     * each row's plan name; an empty list gives an empty result.
     */
    private fun names(plans: PlansActivity, list: Int): List<String> {
        val recycler = plans.findViewById<RecyclerView>(list)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.planNameText).text.toString() }
    }

    /** Expands the first hourly plan and presses the button under the lists. */
    private fun pressPlanButton(plans: PlansActivity): String {
        // Called only for its layout, so that row 0 exists as a child to click.
        names(plans, R.id.plansList)
        plans.findViewById<RecyclerView>(R.id.plansList).getChildAt(0).performClick()
        val button = plans.findViewById<TextView>(R.id.planButton)
        // The label is read before the click, because tests compare it with different settings
        // strings depending on whether the plan is already owned.
        val label = button.text.toString()
        button.performClick()
        return label
    }

    /** The texts of view [id] in the dialogs shown so far. */
    private fun dialogTexts(id: Int): List<String> =
        ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    private fun submitPromoCode(plans: PlansActivity, code: String) {
        plans.findViewById<View>(R.id.promoButton).performClick()
        // The dialog fragment is found by its class's simple name used as the tag.
        val tag = ApplyPromoDialog::class.java.simpleName
        // Waits for the fragment's view, not only the fragment, since the input and button are
        // looked up in that view.
        settle { plans.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = plans.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        dialog.findViewById<EditText>(R.id.promoCodeInput).setText(code)
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
    }

    @Test
    fun aPlanWithoutADiscountShowsOnePrice() {
        val plans = plansScreen(rider(card = false))
        names(plans, R.id.plansList)
        val dayPass = plans.findViewById<RecyclerView>(R.id.plansList).getChildAt(0)
        // The first row of plansList has no discount and shows a single price of $5.00.
        assertEquals("$5.00", dayPass.findViewById<TextView>(R.id.priceText).text.toString())
        // Exactly one dollar sign in the rate means no second, discounted amount is shown.
        assertEquals(1, dayPass.findViewById<TextView>(R.id.rentalRateText).text.count { it == '$' })
    }

    @Test
    fun aTopUpPlansRateAfterItsFreeSpanIsInUnitsLikeItsOtherAmounts() {
        val plans = plansScreen(rider(card = false))
        val perUnit = App.settings!!.plansHomepage.perUnit
        // Binds a hand-made plan to a new PlanItemView, so the rate text is checked without the
        // backend; the discount argument is spliced into the JSON as an extra field.
        fun rate(discount: String) = PlanItemView(plans).apply {
            bind(Gson().fromJson("""{"name":"Top-up","duration":"30","duration_unit":"days","is_top_up_plan":true,
                "post_free_span_rate":250,"post_free_span_duration_unit":"min"$discount}""", RentalPlan::class.java))
        }.findViewById<TextView>(ViewIds.postFreeSpanRateText).text.toString()
        // 250 is shown as $2.50, so amounts count hundredths of a dollar, followed by the per-unit
        // word and the span's unit.
        assertEquals("$2.50 $perUnit min", rate(""))
        // With a discount, 250 and 200 both show, the discounted $2.00 after the full rate, and a
        // line break comes before the unit.
        assertEquals("$2.50 $2.00\n $perUnit min", rate(""","discounted_post_free_span_rate":200"""))
    }

    @Test
    fun plansAreListedBySectionAndVehicleType() {
        val plans = plansScreen(rider())
        // Only the bike and scooter radios are visible for this system; the e-bike radio is gone.
        assertEquals(View.VISIBLE, plans.findViewById<View>(R.id.bikeRadio).visibility)
        assertEquals(View.VISIBLE, plans.findViewById<View>(R.id.escooterRadio).visibility)
        assertEquals(View.GONE, plans.findViewById<View>(R.id.ebikeRadio).visibility)
        // The three bike plans fall one into each of the three lists.
        assertEquals(listOf("Day Pass"), names(plans, R.id.plansList))
        assertEquals(listOf("Student Pass"), names(plans, R.id.ebikeList))
        assertEquals(listOf("Monthly Rider"), names(plans, R.id.lockList))

        // The scooter radio shows the scooter plans from the same load, opening the auto-renew section.
        plans.findViewById<TextView>(R.id.escooterRadio).performClick()
        // The scooter plan shows in lockList, and plansList is hidden.
        assertEquals(listOf("Scooter Saver"), names(plans, R.id.lockList))
        assertEquals(View.VISIBLE, plans.findViewById<View>(R.id.lockList).visibility)
        assertEquals(View.GONE, plans.findViewById<View>(R.id.plansList).visibility)
    }

    @Test
    fun buyingAPlanWithASavedCardPaysFromTheWalletAndOffersItAsDefault() {
        // The rider starts with 1000 coins and 500 remain after the purchase, so the Day Pass
        // takes 500 from the wallet.
        val token = rider(coins = 1000)
        val plans = plansScreen(token)
        // The button offers buyPlan because the plan is not yet owned.
        assertEquals(App.accessor.settings!!.plansHomepage.buyPlan, pressPlanButton(plans))
        // Confirms the purchase in the dialog that the button opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_positive).performClick()

        // Waits for a shown dialog whose message offers to make the plan the default, searching
        // all dialogs shown so far.
        settle { App.accessor.settings!!.paymentsAndPlans.setPlanDefault in dialogTexts(R.id.txt_message) }
        assertTrue(backendPlan(token, "Day Pass").get("purchased").asBoolean)
        val wallet = AppDriver.api("GET", "system/get_wallet_card_data/", token = token).getAsJsonObject("data")
        assertEquals(500, wallet.getAsJsonObject("wallet").get("total_coins").asInt)
    }

    @Test
    fun makingAnOwnedPlanTheDefaultShowsItOnTheDashboardAndCloses() {
        val token = rider(coins = 1000)
        // Buys plan 1 through the backend before the screen opens, so the button offers
        // makeDefault instead of a purchase.
        AppDriver.api("POST", "system/plans/purchase/", """{"plan_id":1}""", token)
        val plans = plansScreen(token)
        assertEquals(App.accessor.settings!!.plansHomepage.makeDefault, pressPlanButton(plans))

        // Both the backend's selected flag and a dialog title naming the plan must appear before
        // moving on.
        settle { backendPlan(token, "Day Pass").get("selected").asBoolean && "Day Pass" in dialogTexts(R.id.txt_title) }
        // Advances the main looper by two seconds, so work posted with a delay runs before the
        // active list and finishing are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(listOf("Day Pass"), names(plans, R.id.activeList))
        assertTrue(plans.isFinishing)
    }

    @Test
    fun promoCodeIsAppliedAndItsMessageShown() {
        val token = rider()
        val plans = plansScreen(token)
        submitPromoCode(plans, "spring")

        // Only the start of the toast is compared; the rest of the message is not checked.
        settle { ShadowToast.getTextOfLatestToast()?.startsWith("Spring Special is active") == true }
        val promotion = AppDriver.api("GET", "system/promotions/", token = token).getAsJsonArray("data")
            .map { it.asJsonObject }.first { it.get("name").asString == "Spring Special" }
        // The backend records the promotion as bought for this rider.
        assertTrue(promotion.get("is_purchased").asBoolean)
    }

    @Test
    fun buyingNeedsASavedCard() {
        val token = rider(card = false, coins = 0)
        val plans = plansScreen(token)
        pressPlanButton(plans)
        // The refusal is a toast, compared with the settings text for a missing card.
        assertEquals(App.accessor.settings!!.plansHomepage.noSavedCard, ShadowToast.getTextOfLatestToast())
        assertFalse(backendPlan(token, "Day Pass").get("purchased").asBoolean)
    }

    @Test
    fun duringARideNeitherPlansNorPromoCodesCanBeTaken() {
        val token = rider(coins = 1000)
        // Takes any bike whose asset type does not start with "e-scooter"; first throws if there
        // is none.
        val bike = AppDriver.api("GET", "system/bikes/", token = token).getAsJsonArray("data")
            .map { it.asJsonObject }.first { !it.get("asset_type").asString.startsWith("e-scooter") }
        // The rental starts through the backend before the app opens, so the app starts with a
        // ride under way.
        AppDriver.api("POST", "system/rental/start/", """{"bike_id":"${bike.get("id").asInt}"}""", token)
        val plans = plansScreen(token)

        pressPlanButton(plans)
        assertEquals(App.accessor.settings!!.plansHomepage.changePlanDuringRental, ShadowToast.getTextOfLatestToast())
        submitPromoCode(plans, "SPRING")
        assertEquals(App.accessor.settings!!.appPromotions.promotionsActiveRental, ShadowToast.getTextOfLatestToast())

        // Gives any calls the taps may have sent a second to run before checking that nothing was
        // bought.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(backendPlan(token, "Day Pass").get("purchased").asBoolean)
        val promotions = AppDriver.api("GET", "system/promotions/", token = token).getAsJsonArray("data")
        // No promotion at all may be bought, not only the one whose code was entered.
        assertTrue(promotions.none { it.asJsonObject.get("is_purchased").asBoolean })
    }
}
