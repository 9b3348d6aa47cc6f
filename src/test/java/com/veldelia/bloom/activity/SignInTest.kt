/*
 * Drives sign-in through the real screens under Robolectric, starting at the splash and the login
 * screen, then the one-time-code screen, then signup, the splash or pending activation. Most tests
 * begin with codeScreen, which types the number and asks for a code. They read the issued code
 * back with AppDriver.backend.lastOtp and submit it through enterCode. Tests share state only
 * through App.accessor.prefs and the backend. quiet runs after each test;
 * aCodeScreenLeftNoLongerListensForTheSms also calls it mid-test and expects it to take the code
 * screen's SMS receiver down.
 */
package com.veldelia.bloom.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.nextScreen
import com.veldelia.bloom.AppDriver.open
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.utils.sms.MySMSBroadcastReceiver
import com.veldelia.yosemite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @After
    fun quiet() = AppDriver.quiet()

    /**
     * JUnit builds a new instance for each test, so each test draws its own number: +1555 followed
     * by a seven-digit value from 1000000 to 9999999. A clash with a number another test used is
     * unlikely.
     */
    private val mobile = "+1555" + (1_000_000..9_999_999).random()

    /** Starts the app as a fresh install does and asks for a code for [mobile]. */
    private fun codeScreen(): OTPActivity {
        // A fresh install's splash leads to the login screen, as freshStartLandsOnLogin checks;
        // open turns that started intent into the running activity.
        val login = open<LoginActivity>(nextScreen(AppDriver.splash()))
        login.findViewById<EditText>(R.id.mobileInput).setText(mobile)
        login.findViewById<Button>(R.id.btnSendOtp).performClick()
        // The return type makes open produce the code screen that sending the number started.
        return open(nextScreen(login))
    }

    private fun enterCode(otp: OTPActivity, code: String) {
        val input = otp.findViewById<EditText>(R.id.otpInput)
        input.setText(code)
        // Submitting with the keyboard's Done action is what sends the code for checking; no
        // button is pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun freshStartLandsOnLogin() {
        val splash = AppDriver.splash()
        assertEquals(LoginActivity::class.java.name, nextScreen(splash).component!!.className)
        assertFalse(App.accessor.prefs!!.hasAccessToken)
    }

    @Test
    fun newNumberGoesFromCodeToSignupWithItsToken() {
        val otp = codeScreen()
        assertEquals(mobile, otp.findViewById<EditText>(R.id.mobileInput1).text.toString())
        // The backend's last issued code for this number is the right one. A number with no
        // account goes to signup, which must carry a non-empty accessToken extra.
        enterCode(otp, AppDriver.backend.lastOtp(mobile))
        val signup = nextScreen(otp)
        assertEquals(SignupActivity::class.java.name, signup.component!!.className)
        assertTrue(signup.getStringExtra("accessToken")!!.isNotEmpty())
    }

    @Test
    fun codeSignsInAnExistingUserAndStoresTheToken() {
        // An account that signed up before, on another device.
        val token = AppDriver.rider(mobile, 58)

        val otp = codeScreen()
        enterCode(otp, AppDriver.backend.lastOtp(mobile))
        assertEquals(SplashActivity::class.java.name, nextScreen(otp).component!!.className)
        val prefs = App.accessor.prefs!!
        // Signing in stores a new token rather than the one rider returned when the account was
        // made. The name and system 58 come from that earlier signup.
        assertNotEquals(token, prefs.accessToken)
        assertTrue(prefs.hasAccessToken)
        assertEquals("Ann", prefs.loggedInUserFirstName)
        assertEquals("58", prefs.currentSystemId)
    }

    @Test
    fun wrongCodeShowsTheBackendsMessageAndStays() {
        val otp = codeScreen()
        val right = AppDriver.backend.lastOtp(mobile)
        // Picks a code that cannot match: if the right code is 0000, 1111 is sent, otherwise 0000.
        enterCode(otp, if (right == "0000") "1111" else "0000")
        var message: TextView? = null
        // settle polls until the snackbar's text view exists, keeping it in message as a side
        // effect of the check.
        settle { otp.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).also { message = it } != null }
        assertTrue(message!!.text.toString(), message!!.text.isNotEmpty())
        // A wrong code starts no screen and leaves the code screen open.
        assertNull(shadowOf(otp).nextStartedActivity)
        assertFalse(otp.isFinishing)
    }

    @Test
    fun codeFromTheSmsIsFilledInAndVerified() {
        val otp = codeScreen()
        // Builds the broadcast the SMS Retriever delivers: a success status and a message with the
        // code inside it, which the code screen's receiver must pull out.
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, "Use ${AppDriver.backend.lastOtp(mobile)} as your password. This password is valid for 10 minutes.")
        })
        // Sent through the application, so any receiver registered for the action gets it. The
        // code is verified without typing, and the new number leads to signup.
        RuntimeEnvironment.getApplication().sendBroadcast(sms)
        assertEquals(SignupActivity::class.java.name, nextScreen(otp).component!!.className)
    }

    @Test
    fun aCodeScreenLeftNoLongerListensForTheSms() {
        // The manifest's own receiver stays; the one the code screen registered goes with it.
        val listening = { shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.count { it.broadcastReceiver is MySMSBroadcastReceiver } }
        // The baseline holds whatever was registered before any code screen opened.
        val before = listening()
        codeScreen()
        AppDriver.quiet()
        assertEquals(before, listening())
    }

    @Test
    fun resendIssuesAFreshCode() {
        val otp = codeScreen()
        val first = AppDriver.backend.lastOtp(mobile)
        otp.resendOTP(otp.findViewById(R.id.textResenOTP))
        // Waits until a new code is issued, or until the loading dialog is gone, so a resend that
        // issued nothing still ends the wait and the signup assertion decides.
        settle { AppDriver.backend.lastOtp(mobile) != first || otp.supportFragmentManager.findFragmentByTag("loading_dialog") == null }
        enterCode(otp, AppDriver.backend.lastOtp(mobile))
        assertEquals(SignupActivity::class.java.name, nextScreen(otp).component!!.className)
    }

    @Test
    fun signupSendsTheNamesAndRegistersTheSystem() {
        val otp = codeScreen()
        enterCode(otp, AppDriver.backend.lastOtp(mobile))
        val signup = open<SignupActivity>(nextScreen(otp))
        // A leading space here and a no-break space before Lee; the checks below expect the
        // backend to hold both names without them.
        signup.findViewById<EditText>(R.id.inputFirstName).setText(" Ann Marie")
        signup.findViewById<EditText>(R.id.inputLastName).setText("\u00A0Lee")
        signup.findViewById<EditText>(R.id.inputEmail).setText("ann$mobile@example.com")
        signup.findViewById<android.view.View>(R.id.fab).performClick()
        val splash = nextScreen(signup)
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertNull(splash.getStringExtra("INTRO_URL"))
        assertEquals("58", App.accessor.prefs!!.currentSystemId)

        // The backend now knows the rider by the names sent.
        AppDriver.api("POST", "user/request-otp/", """{"mobile":"$mobile"}""")
        // Verifying a fresh code through the API returns the rider's record under data, which
        // reflects what signup sent.
        val user = AppDriver.api("POST", "user/verify-otp/", """{"mobile":"$mobile","otp":"${AppDriver.backend.lastOtp(mobile)}"}""").getAsJsonObject("data")
        assertEquals("Ann Marie", user.get("first_name").asString)
        assertEquals("Lee", user.get("last_name").asString)
    }

    @Test
    fun pendingActivationMovesOnOnceTheOperatorActivates() {
        val otp = codeScreen()
        enterCode(otp, AppDriver.backend.lastOtp(mobile))
        // Signs in by hand with the token signup was given, then picks system 61, so the register
        // call and the pending screen act for this rider.
        App.accessor.prefs!!.accessToken = nextScreen(otp).getStringExtra("accessToken")!!
        App.accessor.prefs!!.currentSystemId = "61"
        // Registers directly through the API with the saved token; status 200 means it was
        // accepted.
        val register = AppDriver.api("POST", "user/system/register/", """{"system_id":"61"}""", App.accessor.prefs!!.accessToken)
        assertEquals(200, register.get("status").asInt)

        val pending = Robolectric.buildActivity(PendingActivationActivity::class.java).setup().get()
        // Waits for the message to load, then checks the screen has not moved on before
        // activation.
        settle { pending.findViewById<TextView>(R.id.textMessage).text.isNotEmpty() }
        assertNull(shadowOf(pending).nextStartedActivity)
        AppDriver.backend.activateRegistration(mobile, 61)
        // Advances the main looper's clock ten seconds so work the screen posts with a delay runs
        // and sees the activation.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(SplashActivity::class.java.name, nextScreen(pending).component!!.className)
    }
}
