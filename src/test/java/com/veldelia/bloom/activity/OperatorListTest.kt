/*
 * Follows a rider registered with system 61 from the splash screen, through pending activation, to
 * the operator list and on into registration. operatorList signs the rider in, puts them at a
 * fixed place, and lays out the list so its rows can be read and clicked. Row 0 is the
 * private-system entry, and the operators follow it. The second test answers the licence and
 * registration screens' result requests by hand, as the system would. It then checks the stored
 * file and the backend's registration status.
 */
package com.veldelia.bloom.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ui.ViewIds
import java.io.File

/** The operator list, as a rider waiting for an operator's approval reaches it, and the registration it starts. */
@RunWith(RobolectricTestRunner::class)
class OperatorListTest {

    @After
    fun quiet() = AppDriver.quiet()

    /**
     * The random suffix gives each test instance a new rider.
     */
    private val mobile = "+1444" + (1_000_000..9_999_999).random()
    /**
     * Not lazy: the rider signs up when JUnit builds the test instance, before the test method
     * runs.
     */
    private val token = AppDriver.rider(mobile, 61)

    /** Starts the app for the rider waiting for Riverside Bikes, and opens the list from pending activation; its rows. */
    private fun operatorList(): Pair<SystemSelectionActivity, List<View>> {
        App.accessor.prefs!!.accessToken = token
        App.accessor.prefs!!.currentSystemId = "61"
        // The place is set before the app starts, as AppDriver.dashboard also does.
        AppDriver.standAt(45.5231, -122.6765)
        val pending = open<PendingActivationActivity>(nextScreen(AppDriver.splash()))
        // The first touchable Button on the pending screen is the one that leads on to the
        // operator list.
        pending.window.decorView.touchables.first { it is Button }.performClick()
        val systems = open<SystemSelectionActivity>(nextScreen(pending))
        val list = systems.findViewById<RecyclerView>(R.id.itemList)
        // More than one item means operators have loaded after the private-system entry.
        settle { (list.adapter?.itemCount ?: 0) > 1 }
        list.measure(0, 0)
        // Laying out at 1000 by 4000 turns every row into a child view, so the rows can be read
        // and clicked.
        list.layout(0, 0, 1000, 4000)
        return systems to (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theListDrawsItsOperatorsAndATappedRowOpensRegistration() {
        val (systems, rows) = operatorList()
        // After the private-system entry, nearest first: Bloom City's centre is where the rider stands.
        assertEquals(listOf("Bloom City", "Riverside Bikes"), rows.drop(1).map { it.findViewById<TextView>(ViewIds.o3).text.toString() })
        // Making the rows leaves the list at the size its layout gives it.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, systems.findViewById<RecyclerView>(R.id.itemList).layoutParams.height)
        // rows[1] is the first operator after the private entry.
        rows[1].performClick()
        val register = nextScreen(systems)
        assertEquals(SystemRegisterActivity::class.java.name, register.component!!.className)
        // The registration intent carries the chosen operator as a serializable Company under
        // "SYSTEM".
        assertEquals("Bloom City", (register.getSerializableExtra("SYSTEM") as Company).name)
    }

    @Test
    fun aLicencePhotoIsStoredAndTheRegistrationGoesOn() {
        val (systems, rows) = operatorList()
        // Row 0 is the private-system entry, which asks for a code before registration.
        rows[0].performClick()
        val private = open<PrivateSystemActivity>(nextScreen(systems))
        private.findViewById<EditText>(ViewIds.secretCodeInput).setText("CMP731")
        private.findViewById<View>(ViewIds.submitButton).performClick()
        val register = open<SystemRegisterActivity>(nextScreen(private))
        register.findViewById<View>(R.id.buttonSubmit).performClick()
        // Submitting starts the licence screen for a result, and the request is kept so its reply
        // can be delivered by hand later.
        val licenceRequest = shadowOf(register).nextStartedActivityForResult
        val licence = open<LicenseUploadActivity>(licenceRequest.intent)

        // The rider picks a photo from the gallery, then another in its place, gives the licence
        // number and taps Update.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // A photo in the public pictures directory; mkdirs makes sure the directory exists before
        // the image is written into it.
        val first = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "IMG_0001.jpg")
        // The second photo is in the licence screen's own cache directory.
        val photo = File(licence.cacheDir, "licence")
        for (picked in listOf(first, photo)) {
            licence.findViewById<View>(R.id.front).performClick()
            // Picks the first entry of the dialog's list, which starts a request for a result.
            ShadowDialog.getLatestDialog().findViewById<ListView>(com.stripe.android.R.id.listMode).performItemClick(null, 0, 0)
            // An 8 by 8 image is written to the picked file just before the reply that names it is
            // delivered.
            picked.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Answers the request the tap just started with RESULT_OK and the file's URI, so the
            // second pass replaces the first photo.
            shadowOf(licence).receiveResult(shadowOf(licence).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        // The photo replaced is the rider's own, and stays in the gallery.
        assertTrue(first.exists())
        licence.findViewById<EditText>(R.id.licence_no).setText("D1234567")
        licence.findViewById<View>(R.id.btnUpdate).performClick()
        // Waits for the licence screen to finish itself after Update.
        settle { licence.isFinishing }

        // The stored copy is under filesDir, in s3, then the bucket name, at the key saved in
        // prefs.licenceFront. Matching lengths tie it to the second photo.
        val stored = File(licence.filesDir, "s3/${App.accessor.paymentKeys!!.s3BucketName}/${App.accessor.prefs!!.licenceFront}")
        assertEquals(photo.length(), stored.length())
        // Hands the licence screen's result back to the registration screen, which must then start
        // the splash screen.
        shadowOf(register).receiveResult(licenceRequest.intent, shadowOf(licence).resultCode, shadowOf(licence).resultIntent)
        assertEquals(SplashActivity::class.java.name, nextScreen(register).component!!.className)
        // The registration exists on the backend but is not yet active.
        val status = AppDriver.api("GET", "user/system/register/status/?system_id=73", token = token).getAsJsonObject("data")
        assertFalse(status.get("is_active").asBoolean)
    }
}
