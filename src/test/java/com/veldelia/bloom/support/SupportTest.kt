/*
 * Tests reporting problems and talking to support from a rider's ticket list, checking both the
 * screens and what the backend then holds. `ticketList` has to run first: it creates the rider,
 * sets `token`, and waits until the map has loaded the storage bucket name and the last known
 * position, which the report later relies on. From that list, `reportScreen` opens the form and
 * `backendTickets` reads the rider's tickets back through the API. The list is refreshed by taking
 * the activity through pause, stop, restart, start and resume.
 */
package com.veldelia.bloom.support

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.nextScreen
import com.veldelia.bloom.AppDriver.open
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.ChatWindowReport
import com.veldelia.bloom.activity.IssueListActivity
import com.veldelia.bloom.activity.ReportBugActivity
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ui.ViewIds
import java.io.File
import java.util.concurrent.TimeUnit

/** Support tickets against the backend stand-in: a rider of Bloom City (58) reports problems and talks to support. */
@RunWith(RobolectricTestRunner::class)
class SupportTest {

    @After
    fun quiet() = AppDriver.quiet()

    private val mobile = "+1779" + (1_000_000..9_999_999).random()
    /**
     * Set only by `ticketList`, so `backendTickets` throws if it is called before that.
     */
    private lateinit var token: String

    /** Opens the map for a new rider at Bloom City's centre (which loads the storage keys), then the ticket list from its menu. */
    private fun ticketList(): ActivityController<IssueListActivity> {
        token = AppDriver.rider(mobile, 58)
        val dashboard = AppDriver.dashboard(token, 58, 45.5231, -122.6765)
        // The report later carries the map's latitude and stores its photo under the bucket name,
        // so both must be loaded before the ticket list opens.
        settle { App.accessor.paymentKeys?.s3BucketName != null && App.locationPrefs!!.lastKnownLatLng != null }
        // The ticket list is built from the intent that the dashboard's report-issue menu entry
        // would start, so it opens exactly as it does from the menu.
        val tickets = Robolectric.buildActivity(IssueListActivity::class.java, AppDriver.menuEntry(dashboard, App.settings!!.menuBar.menuReportIssue)).setup()
        settle { tickets.get().findViewById<RecyclerView>(R.id.itemList).adapter != null }
        return tickets
    }

    private fun backendTickets(): List<JsonObject> =
        AppDriver.api("GET", "system/report-issue/", token = token).getAsJsonArray("data").map { it.asJsonObject }

    /**
     * A RecyclerView only creates child views once it has been measured and laid out; at 4000 px
     * high the box fits the few rows these tests make, and only rows actually laid out are
     * returned.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun reportScreen(tickets: IssueListActivity): ReportBugActivity {
        // The add item in the options menu starts the report screen, and `nextScreen` takes that
        // started intent so `open` can build the activity from it.
        shadowOf(tickets).clickMenuItem(R.id.action_add)
        return open(nextScreen(tickets))
    }

    @Test
    fun aReportWithAPhotoReachesSupportWithThePhotoStoredAndIsListed() {
        val tickets = ticketList()
        val report = reportScreen(tickets.get())
        // The phone's id, which names its uploads.
        Settings.Secure.putString(report.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c7d9b2f4e61")
        report.findViewById<EditText>(ViewIds.issueInput).setText("BL-501 bell missing")
        // Index 1 of each spinner is what the backend later stores as priority "High" and type
        // "Bike Related".
        report.findViewById<Spinner>(ViewIds.severitySpinner).setSelection(1)
        report.findViewById<Spinner>(ViewIds.categorySpinner).setSelection(1)
        // Lets the spinners' selection callbacks, which are posted to the main looper, run before
        // the photo step.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

        // A photo picked from the gallery.
        val photo = File(report.cacheDir, "bell.png")
        // Writes a real 40 by 30 PNG so that the uploaded file later checked on disk has a
        // non-zero length.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        report.findViewById<View>(R.id.txt_upload_img).performClick()
        // Item 0 of the chooser dialog leads to the gallery, which the ACTION_PICK check below
        // confirms.
        ShadowDialog.getLatestDialog().findViewById<ListView>(com.stripe.android.R.id.listMode).performItemClick(null, 0, 0)
        val pick = shadowOf(report).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Returns the photo's file URI as the gallery's OK result, just as a picker would.
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        report.findViewById<View>(R.id.btnSubmit).performClick()
        // The screen leaves a moment after the app has taken the backend's reply.
        settle {
            // Each poll advances the main looper by 100 ms, so the delayed finish has time to fire
            // while `settle` repeats.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            report.isFinishing
        }
        val ticket = backendTickets().single()
        assertEquals("High", ticket.get("priority").asString)
        assertEquals("Bike Related", ticket.get("type").asString)
        // The reported latitude is the map centre the dashboard was opened at, which shows the
        // report took the last known position.
        assertEquals("45.5231", ticket.get("latitude").asString)
        val key = ticket.get("image_url").asString
        // The photo is stored as a file under filesDir/s3/<bucket>/<key>, with the key being the
        // ticket's image_url, so a non-empty file there means the upload happened.
        assertTrue(File(report.filesDir, "s3/${App.accessor.paymentKeys!!.s3BucketName}/$key").length() > 0)

        // Back on the list, the new ticket shows with its priority and type.
        tickets.pause().stop().restart().start().resume()
        val list = tickets.get().findViewById<RecyclerView>(R.id.itemList)
        settle { list.adapter!!.itemCount == 1 }
        val row = rows(list).single()
        assertEquals("Ticket: ${ticket.get("id").asString}", row.findViewById<TextView>(R.id.ticket_no).text.toString())
        assertEquals("Bike Related", row.findViewById<TextView>(R.id.type_text).text.toString())
        // The priority icon is identified by the resource it was created from; "High" maps to
        // ic_highest.
        assertEquals(R.drawable.ic_highest, shadowOf(row.findViewById<ImageView>(R.id.priority).drawable).createdFromResId)
    }

    @Test
    fun aReportWithoutADescriptionShowsTheMessageAndSendsNothing() {
        val report = reportScreen(ticketList().get())
        report.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(App.settings!!.reportIssue.enterIssueOrAssetNo, ShadowToast.getTextOfLatestToast())
        // After a second of looper time the backend still holds no ticket, so an empty report was
        // never sent, not just sent late.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(backendTickets().isEmpty())
    }

    @Test
    fun aReplySentFromTheConversationIsListedAndSupportRepliesAreMarkedRead() {
        val tickets = ticketList()
        // The ticket is created directly through the API, with severity "M" and category "BR", so
        // this test covers only the conversation.
        AppDriver.api("POST", "system/report-issue/", """{"issue":"Brakes squeak","additional_info":"","severity":"M","category":"BR"}""", token)
        val id = backendTickets().single().get("id").asString
        // A reply from support leaves the ticket with unread messages, which the badge on the list
        // row should then show.
        AppDriver.backend.replyToTicket(id, "Which bike was it?")
        tickets.pause().stop().restart().start().resume()
        val list = tickets.get().findViewById<RecyclerView>(R.id.itemList)
        settle { list.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, rows(list).single().findViewById<View>(R.id.unread_badge).visibility)

        // Tapping the row's card starts the conversation screen for that ticket.
        rows(list).single().findViewById<View>(R.id.card_layout).performClick()
        val chat = open<ChatWindowReport>(nextScreen(tickets.get()))
        val messages = chat.findViewById<RecyclerView>(R.id.itemList)
        settle { messages.adapter?.itemCount == 2 }
        // Shown, support's two messages are marked read.
        settle { backendTickets().single().get("unread_count").asInt == 0 }

        chat.findViewById<EditText>(ViewIds.replyEditText).setText("BL-502, the blue one")
        chat.findViewById<View>(ViewIds.sendButton).performClick()
        // Sending the reply adds it as a third message, and the input field is expected to be
        // cleared afterwards.
        settle { messages.adapter?.itemCount == 3 }
        val texts = rows(messages).map { it.findViewById<TextView>(R.id.replyMessage).text.toString() }
        assertEquals("BL-502, the blue one", texts.last())
        assertEquals("", chat.findViewById<EditText>(ViewIds.replyEditText).text.toString())
    }
}
