/*
 * Tests the first checklist step, the profiling form, under Robolectric. profilingForm() makes a
 * new rider of operator 58, taps the first marker and the sheet's action with the checklist not
 * done, opens step one from the checklist fragment and returns the dashboard with the form's field
 * container. Fields are reached by their position in that container: the date, then a postcode,
 * then a number, then a yes-or-no group. Results are checked both in the views and through the
 * backend's checklist API.
 */
package com.veldelia.bloom.map

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import com.google.android.material.textfield.TextInputLayout
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.fragments.ProfilingFormDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ui.ViewIds

/** Step one of the onboarding checklist on the map: the rider's demographic data. */
@RunWith(RobolectricTestRunner::class)
class ProfilingTest {

    @After
    fun quiet() = AppDriver.quiet()

    /**
     * Seven random digits after "+1555", a new rider for each test.
     */
    private val mobile = "+1555" + (1_000_000..9_999_999).random()
    private lateinit var token: String

    /** A new rider of Bloom City on the map presses reserve and takes the checklist's first step: the form it opens. */
    private fun profilingForm(): Pair<DashboardActivity, LinearLayout> {
        token = AppDriver.rider(mobile, 58)
        val dashboard = AppDriver.dashboard(token, 58, 45.5231, -122.6765)
        settle { AppDriver.markers(dashboard).isNotEmpty() }
        // Any marker will do here, since the sheet's action only has to reach the checklist.
        AppDriver.markers(dashboard).first().performClick()
        // The checklist flag is never set in this class, so this tap opens the checklist instead
        // of reserving.
        dashboard.findViewById<View>(ViewIds.sheetActionButton).performClick()

        settle { dashboard.supportFragmentManager.findFragmentByTag("checklist")?.view != null }
        // Step one's action opens the form in a fragment tagged "profiling".
        dashboard.supportFragmentManager.findFragmentByTag("checklist")!!.requireView()
            .findViewById<View>(ViewIds.stepOneActionText).performClick()
        settle { dashboard.supportFragmentManager.findFragmentByTag("profiling")?.view != null }
        val form = dashboard.supportFragmentManager.findFragmentByTag("profiling")!!.requireView()
        // The container's type, LinearLayout, comes from the Pair's declared type.
        return dashboard to form.findViewById(ViewIds.layout_form_fields)
    }

    /**
     * The backend's own record of whether the rider's profiling data has been received.
     */
    private fun hasProfilingData() =
        AppDriver.api("GET", "system/checklist/", token = token).getAsJsonObject("data").get("has_user_profiling_data").asBoolean

    @Test
    fun theRiderAnswersTheFormAndTheChecklistCountsStepOneDone() {
        val (dashboard, fields) = profilingForm()
        // The cast throws if the "profiling" fragment is not a ProfilingFormDialog.
        val dialog = dashboard.supportFragmentManager.findFragmentByTag("profiling") as ProfilingFormDialog

        (fields.getChildAt(0) as TextInputLayout).editText!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months start at 0, so month 3 is April and the field should read
            // "04/12/1990".
            updateDate(1990, 3, 12)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The chosen date reaches the field after the dialog's button callback, so the test waits
        // for the text.
        settle { (fields.getChildAt(0) as TextInputLayout).editText!!.text.toString() == "04/12/1990" }
        (fields.getChildAt(1) as TextInputLayout).editText!!.setText("97205")
        (fields.getChildAt(2) as TextInputLayout).editText!!.setText("3")
        // The yes-or-no question: its label, then the group whose first button is Yes.
        ((fields.getChildAt(3) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        // Submits with every field answered.
        dialog.requireView().findViewById<View>(ViewIds.submit_button).performClick()

        // Both the backend's flag and the checklist's step-one radio are waited for, because each
        // changes only after the submit completes.
        settle { hasProfilingData() }
        settle { dashboard.supportFragmentManager.findFragmentByTag("checklist")?.view?.findViewById<RadioButton>(ViewIds.stepOneRadio)?.isChecked == true }
    }

    @Test
    fun aRequiredAnswerMissingKeepsTheFormOpenAndSendsNothing() {
        // Only the second field is filled; the date in the first field is left empty.
        val (dashboard, fields) = profilingForm()
        (fields.getChildAt(1) as TextInputLayout).editText!!.setText("97205")
        val dialog = dashboard.supportFragmentManager.findFragmentByTag("profiling") as ProfilingFormDialog
        dialog.requireView().findViewById<View>(ViewIds.submit_button).performClick()
        settle { true }

        // The dialog stays added because a required answer is missing.
        assertTrue(dialog.isAdded)
        // The empty date field shows the required-field error.
        assertEquals("This field is required", (fields.getChildAt(0) as TextInputLayout).editText!!.error.toString())
        // Nothing was sent, so the backend still has no profiling data for the rider.
        assertFalse(hasProfilingData())
    }
}
