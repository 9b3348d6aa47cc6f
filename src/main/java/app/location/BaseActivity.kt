/*
 * Shared base for the app's screens. It owns a single loading dialog, an optional loader and
 * content view pair, swipe-to-refresh and list setup, status-bar styling, and helpers that read
 * and write view text. Failed Retrofit responses go through parseErrorMessage or handleApiError:
 * 401 opens a session-expired dialog that leads to login, 426 opens an update dialog that leads to
 * the store, 409 can restore an open rental into TripSession, and any other code becomes a
 * message. The isPaused flag is kept current by the lifecycle overrides and gates the dialogs.
 * Subclasses implement onPrepare, which both the refresh gesture and the loader retry call.
 */
package app.location

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiResponse
import app.device.LockDevice
import app.plan.LoadingDialog
import app.plan.SimpleDialog
import app.prefs.AnimationType
import app.prefs.ErrorCodes as LoaderState
import app.prefs.TripSession
import app.rental.RentalSession
import app.util.ActivityNavigator
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.veldelia.bloom.App
import com.veldelia.bloom.activity.LoginActivity
import com.veldelia.bloom.views.LoaderView
import com.veldelia.yosemite.R
import retrofit2.Response
import log.Logger

abstract class BaseActivity : AppCompatActivity() {

    /**
     * The no-arg Handler binds to the looper of the thread that builds the activity, which is the
     * UI thread. dismissDialogDelayed posts its delayed dismissals here.
     */
    protected val handler = Handler()

    /**
     * Found in setupViews. While it is null, showLoadingPanel, showContent and
     * showLoaderWithMessage do nothing.
     */
    private var loaderView: LoaderView? = null
    /**
     * The content view that is hidden while the loader shows loading or an error, and shown again
     * afterwards.
     */
    private var successView: View? = null

    fun setSuccessView(view: View?) {
        successView = view
    }

    /**
     * Set by setupSwipeRefresh. It stays null when the layout has no swipeRefreshLayout id.
     */
    protected var swipeRefreshLayout: SwipeRefreshLayout? = null
        private set

    protected var recyclerView: RecyclerView? = null
        private set

    /**
     * True from onPause or onSaveInstanceState until the next onResume, onRestoreInstanceState or
     * onActivityResult. showStatus and the session and upgrade dialogs are skipped while it is
     * true.
     */
    protected var isPaused: Boolean = false
        private set

    /**
     * At most one loading dialog is held here. showStatus reuses it while it is showing, and
     * dismissDialog resets it to null.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Must be set through disableLayoutManager before setupViews runs, otherwise setupViews
     * installs a LinearLayoutManager.
     */
    private var layoutManagerDisabled = false

    /**
     * Clears the access token, then opens the app's store page through the market scheme. If no
     * app handles that scheme, ActivityNotFoundException is thrown and the web page is opened
     * instead. The activity finishes in both cases.
     */
    private fun openPlayStore() {
        App.accessor.prefs!!.accessToken = ""

        val appPackageName = packageName
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$appPackageName")
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            }
            startActivity(intent)
        }
        finish()
    }

    /**
     * Clears the token and opens login. Finishing here removes this screen from the back stack, so
     * Back does not return to it.
     */
    private fun redirectToLogin() {
        val accessor = App.accessor
        accessor.prefs!!.accessToken = ""

        ActivityNavigator.navigateTo(this, LoginActivity::class.java)
        finish()
    }

    /**
     * For 401 and 426 it shows the matching dialog and returns "". For 409 it may restore a rental
     * and returns "". For any other code it returns data.message from the error body parsed as
     * ApiResponse. Any failure on the way falls back to the internet_error string, including an
     * unreadable body, a null apiResponse or data, or a null message (the !! throws and is
     * caught). Example: a body whose data.message is "X" yields "X"; a non-JSON body yields the
     * internet error text.
     */
    fun parseErrorMessage(response: Response<*>): String {
        var message = ""
        // Also dismisses the loading dialog before showing the session-expired dialog.
        if (response.code() == 401) {
            dismissDialog()
            showSessionExpired()
            return message
        }
        if (response.code() == 426) {
            showUpgradeRequired()
            return message
        }
        try {
            val apiResponse = Gson().fromJson(response.errorBody()!!.string(), ApiResponse::class.java)
            if (response.code() == 409) {
                // An unfinished rental exists on the server: restore it as the current trip
                val rentals = apiResponse.data!!.rentals
                // Only the first listed rental is used. Restoring is skipped when prefs already
                // mark the user as in a rental, so a repeated 409 does not restore it twice.
                if (rentals != null && rentals.size > 0 && !App.accessor.prefs?.isUserInRental!!) {
                    val rental = rentals[0]
                    // Copies the rental's lock and asset fields into a LockDevice, which becomes
                    // the RentalSession of the trip.
                    val device = LockDevice()
                    device.macAddress = rental.macAddress
                    device.latitude = rental.latitude
                    device.longitude = rental.longitude
                    device.id = rental.id
                    device.description = rental.description
                    device.model = rental.model
                    device.name = rental.name
                    device.lockType = rental.lockType
                    device.unlockCode = rental.unlockCode
                    device.lockTypeVersion = rental.lockTypeVersion
                    device.assetType = rental.assetType
                    device.remainingDistance = rental.remainingDistance
                    device.batteryPercentage = rental.batteryPercentage
                    App.accessor.prefs!!.isUserInRental = true

                    // The rental's paused flag becomes isRideLocked, and the ride begins at the
                    // server's start time. recreate() then restarts this activity so it is rebuilt
                    // from the restored TripSession.
                    val session = TripSession.instance
                    session.isRideLocked = rental.paused
                    session.beginRide(rental.startTime)
                    session.tripId = rental.rentalId.toString()
                    session.tripInfo = RentalSession(device)
                    recreate()
                }
            } else {
                message = apiResponse.data!!.message!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            message = getString(R.string.internet_error)
        }
        return message
    }

    /**
     * Ignores unknown ids. For an EditText the cursor moves to the end of the new text. Any other
     * view is cast to TextView, so the id must refer to a text view.
     */
    fun setTextById(id: Int, text: String) {
        val view = findViewById<View?>(id) ?: return
        if (view is EditText) {
            view.setText(text)
            view.setSelection(text.length)
        } else {
            (view as TextView).text = text
        }
    }

    /**
     * Returns null only when the id is not found. Otherwise it reads an EditText or TextView, and
     * any other view type fails the cast.
     */
    protected fun getInputText(id: Int): String? {
        val view = findViewById<View?>(id) ?: return null
        return if (view is EditText) {
            view.text
        } else {
            (view as TextView).text
        }.toString()
    }

    /**
     * A view that is not an EditText must be a TextInputLayout for the cast to succeed.
     */
    fun setHintText(id: Int, hint: String?) {
        val view = findViewById<View?>(id) ?: return
        if (view is EditText) {
            view.hint = hint
        } else {
            (view as TextInputLayout).hint = hint
        }
    }

    protected fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * Sets a flag with OR or clears it with AND-NOT, then reassigns the attributes so the window
     * applies the change. Example: flags 0b0110 with 0b0100 cleared gives 0b0010.
     */
    private fun setWindowFlag(flag: Int, enable: Boolean) {
        val layoutParams = window.attributes
        if (enable) {
            layoutParams.flags = layoutParams.flags or flag
        } else {
            layoutParams.flags = layoutParams.flags and flag.inv()
        }
        window.attributes = layoutParams
    }

    /**
     * Lets content draw behind the status bar. FLAG_TRANSLUCENT_STATUS is cleared because
     * statusBarColor has no effect while it is set.
     */
    protected fun setTransparentStatusBar() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Like the other two styling helpers, this replaces the whole systemUiVisibility value, so
     * flags set earlier and not listed here are dropped. The light flag requests dark status-bar
     * icons.
     */
    protected fun setLightStatusBar() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    protected fun setFullscreenLayout() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * Does nothing without an anchor view. The message must not be null.
     */
    protected fun showSnackbar(view: View?, message: String?) {
        if (view == null) return
        val snackbar = Snackbar.make(view, message!!, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    protected fun showLoadingPanel(message: String?) {
        if (loaderView == null) return
        loaderView!!.showLoading(message)
        if (successView != null) {
            successView!!.visibility = View.GONE
        }
    }

    /**
     * The token and state are cleared on every 401, even when the dialog is skipped. The dialog
     * appears at most once per activity instance, guarded by reauthStarted. Because it cannot be
     * cancelled, the login button is the only way out.
     */
    private fun showSessionExpired() {
        val accessor = App.accessor
        accessor.prefs!!.accessToken = ""
        if (!isPaused && !reauthStarted && !isFinishing() && !isDestroyed()) {
            SimpleDialog.create(this)
                .setTitle(accessor.settings?.sessionExpiry!!.sessionExpired)
                .setMessage(accessor.settings?.sessionExpiry!!.loginCurrentSessionExpired)
                .setCancelable(false)
                .setPositiveButton(accessor.settings?.common!!.baseLogin) {
                    redirectToLogin()
                }
                .show()

            accessor.prefs!!.resetState()
            reauthStarted = true
        }
    }

    /**
     * dismissAllowingStateLoss lets this run after state is saved, as from onDestroy or a delayed
     * post. Errors are only logged. The reference is always cleared, so the next showStatus builds
     * a new dialog.
     */
    fun dismissDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Logger.debug("Dismissing dialog")
            loadingDialog = null
        } else {
            Logger.debug("Dialog is null")
        }
    }

    /**
     * Same flow as the session-expired dialog, but with no once-only flag, so every 426 received
     * while in the foreground shows it again.
     */
    private fun showUpgradeRequired() {
        val accessor = App.accessor
        accessor.prefs!!.accessToken = ""
        if (!isPaused && !isFinishing() && !isDestroyed()) {
            SimpleDialog.create(this)
                .setTitle(accessor.settings?.extra!!.baseUpdateAvailableTitle)
                .setMessage(accessor.settings?.extra!!.baseUpdateAvailableMessage)
                .setCancelable(false)
                .setPositiveButton(accessor.settings?.common!!.baseUpdate) {
                    openPlayStore()
                }
                .show()

            accessor.prefs!!.resetState()
        }
    }

    /**
     * Uses the focused view's window token. Nothing happens when no view has focus.
     */
    fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Set once the session-expired dialog has been shown and never reset in this class. Later 401s
     * on the same instance only clear the token.
     */
    private var reauthStarted = false

    /**
     * Loads or reloads the screen. The swipe-refresh gesture and the loader's retry call it.
     */
    abstract fun onPrepare()

    protected fun showContent() {
        if (loaderView == null) return
        // Uses LoaderState.loading with an empty message. showLoaderWithMessage also treats this
        // state as one where the content stays visible.
        loaderView!!.showError(LoaderState.loading, "")
        if (successView != null) {
            successView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Optional: if the layout has no swipeRefreshLayout, nothing is wired. A pull gesture calls
     * onPrepare.
     */
    protected fun setupSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                onPrepare()
            })
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )
        }
    }

    /**
     * False until the fragment has created its Dialog, so it can return false just after
     * showStatus commits.
     */
    protected fun isLoadingDialogShowing(): Boolean {
        return loadingDialog != null &&
                loadingDialog!!.getDialog() != null &&
                loadingDialog!!.getDialog()!!.isShowing
    }

    /**
     * Requires a current loadingDialog and a non-null title.
     */
    protected fun isLoadingFor(title: String?): Boolean {
        return loadingDialog!!.hasTitle(title!!)
    }

    protected fun hookNoOp() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * onActivityResult runs before onResume, so clearing the flag here lets result handling show
     * dialogs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        isPaused = false
    }

    /**
     * Dismisses the loading dialog and drops the reference before the activity is torn down.
     */
    override fun onDestroy() {
        dismissDialog()
        super.onDestroy()
    }

    override fun onPause() {
        isPaused = true
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        isPaused = false
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        isPaused = false
        super.onResume()
    }

    /**
     * After state is saved, new dialogs are held back until the activity resumes or restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        isPaused = true
        super.onSaveInstanceState(outState)
    }

    /**
     * Call after the content view is set. The loader's retry calls onPrepare. The list with id
     * itemList is optional.
     */
    protected fun setupViews() {
        loaderView = findViewById(R.id.loaderView)
        loaderView?.setOnFailedListener {
            onPrepare()
        }

        recyclerView = findViewById(R.id.itemList)
        if (recyclerView == null) return

        // Replaces any view given earlier to setSuccessView. To use another content view, call
        // setSuccessView after this.
        successView = recyclerView
        if (!layoutManagerDisabled) {
            recyclerView!!.layoutManager = LinearLayoutManager(this)
        }
    }

    protected fun disableLayoutManager() {
        layoutManagerDisabled = true
    }

    /**
     * Dismisses the loading dialog first, then handles 401 and 426 directly. Any other code shows
     * parseErrorMessage's text in a snackbar anchored to the given view.
     */
    protected fun handleApiError(response: Response<*>, view: View) {
        dismissDialog()
        if (response.code() == 401) {
            showSessionExpired()
            return
        }
        if (response.code() == 426) {
            showUpgradeRequired()
            return
        }
        showSnackbar(view, parseErrorMessage(response))
    }

    /**
     * Content stays visible only for LoaderState.loading. Any other state hides it behind the
     * loader's message. Example: state loading with a null message keeps the list shown.
     */
    protected fun showLoaderWithMessage(state: Int, message: String?) {
        if (loaderView == null) return
        loaderView!!.showError(state, message)
        if (successView != null) {
            successView!!.visibility = if (state == LoaderState.loading) View.VISIBLE else View.GONE
        }
    }

    protected fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    protected fun showLoading(message: String?) {
        showStatus(message, AnimationType.LOADING)
    }

    /**
     * Runs on the UI thread, so background callbacks can call it. It is skipped while paused. A
     * dialog that is already showing is updated in place rather than stacked, in which case
     * message must not be null. Otherwise a stale instance is dismissed and a new non-cancelable
     * LoadingDialog is added under the tag "loading_dialog". The commit allows state loss and is
     * skipped while the activity is finishing or destroyed.
     */
    open fun showStatus(message: String?, animationName: AnimationType?) {
        runOnUiThread {
            if (isPaused) return@runOnUiThread
            if (loadingDialog != null &&
                loadingDialog!!.getDialog() != null &&
                loadingDialog!!.getDialog()!!.isShowing
            ) {
                loadingDialog!!.setTitle(message!!)
                loadingDialog!!.applyAnimation(animationName)
                return@runOnUiThread
            }
            if (loadingDialog != null) {
                loadingDialog!!.dismissAllowingStateLoss()
            }
            loadingDialog = LoadingDialog.newInstance(message, animationName)
            loadingDialog!!.setCancelable(false)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(loadingDialog!!, "loading_dialog")
            if (!isFinishing() && !isDestroyed()) {
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Dismisses whichever dialog is current when the post runs, not necessarily the one shown when
     * it was scheduled.
     */
    protected fun dismissDialogDelayed(delayMillis: Long) {
        handler.postDelayed({ this.dismissDialog() }, delayMillis)
    }

    protected fun showDialogWithDelay(message: String?, type: AnimationType?, delayMillis: Long) {
        showStatus(message, type)
        dismissDialogDelayed(delayMillis)
    }

    /**
     * A null message is ignored. Otherwise the dialog is shown for 3000 ms (3 seconds) and then
     * dismissed.
     */
    protected fun showInfoDialog(message: String?, type: AnimationType? = AnimationType.LOADING) {
        if (message == null) return
        showStatus(message, type)
        dismissDialogDelayed(3000)
    }

}
