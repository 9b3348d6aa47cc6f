/*
 * Displays the signed-in user's profile from stored preferences, lets the user edit, validate and
 * save it to the server, and offers account deactivation. Licence photos come from the gallery or
 * the camera into frontImageUrl and backImageUrl as local paths. On update, UploadCallback uploads
 * the front and, when App.accessor.isEnabled, then the back, storing the returned values in
 * frontImageName and backImageName before submitProfile sends the request. A side with a URL but
 * no name is a picked image that still needs uploading, while populateProfile fills both values
 * from the stored licence. Below Android Q, storage and camera permissions are requested one at a
 * time, and onRequestPermissionsResult re-runs the stored onClick until both are granted.
 */
package com.veldelia.bloom.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.api.ApiResponse
import app.api.ProfileApi
import app.api.RentalApi
import app.location.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.google.android.material.snackbar.Snackbar
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import app.plan.OnDialogItemClickListener
import app.plan.SimpleDialog
import log.Logger
import app.prefs.AnimationType
import app.prefs.TripSession
import profile.ProfileUpdateRequest
import profile.ProfileUpdateResponse
import rental.RentalResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import upload.S3UploadTask
import app.util.ActivityNavigator
import app.util.AppPermissions
import app.util.FileUtils
import app.util.DpConverter
import util.EmailValidator
import util.ImageUtils
import util.UploadClient

class ProfileActivity : BaseActivity() {

    /**
     * Set only by the checkPendingPayments callback; onDeactivateClick reads it to choose the
     * pending-payment dialog, and it stays false until that response arrives.
     */
    private var isUnableToStartRide = false
    /**
     * Either the local path of a newly picked back image or the stored location copied in by
     * populateProfile; null when the back side has no image.
     */
    private var backImageUrl: String? = null
    private var frontImageUrl: String? = null
    /**
     * Chooser action parked while permissions are requested, so onRequestPermissionsResult can
     * rerun it through runWithPermissions.
     */
    private var onClick: Runnable? = null
    private var firstNameField: EditText? = null
    private var lastNameField: EditText? = null
    /**
     * Uploaded or stored file name of the front image; null here while frontImageUrl is non-null
     * means the front still has to be uploaded.
     */
    private var frontImageName: String? = null
    private var backImageName: String? = null
    /**
     * Camera request code waiting for a permission grant; 0 means nothing is waiting.
     */
    private var pendingRequestCode = 0
    /**
     * Path of the file the camera writes into, set by openCamera and read when the capture result
     * returns.
     */
    private var cameraFile: String? = null

    companion object {
        /**
         * Each side has its own camera, gallery and upload code, so onActivityResult and
         * UploadCallback can tell front from back.
         */
        private const val RC_FRONT_CAMERA = 201
        private const val RC_BACK_CAMERA = 202
        private const val RC_FRONT_GALLERY = 203
        private const val RC_BACK_GALLERY = 204
        private const val RC_FRONT_UPLOAD = 205
        private const val RC_BACK_UPLOAD = 206

        /**
         * Codes for the two permission requests, matched again in onRequestPermissionsResult.
         */
        private const val PERMISSION_STORAGE = 301
        private const val PERMISSION_CAMERA = 302
    }

    /**
     * Reading this property fires the active-rental request; it returns Unit at once and its
     * effect arrives later in the callback. It only runs when TripSession shows no started or
     * reserved trip. isUnableToStartRide becomes true when the response lists payments but no
     * rentals, and a failed or unsuccessful call leaves the flag unchanged.
     */
    private val checkPendingPayments: Unit
        get() {
            if (!TripSession.instance.isStarted && !TripSession.instance.isReserved) {
                val retrofit = App.accessor.retrofit
                val rentalApi = retrofit?.create(RentalApi::class.java)
                val rentalResponseCall = rentalApi?.activeRental

                rentalResponseCall?.enqueue(object : Callback<RentalResponse> {
                    override fun onResponse(call: Call<RentalResponse>, response: Response<RentalResponse>) {
                        val rentalResponse = response.body()
                        if (response.isSuccessful && rentalResponse != null) {
                            if (rentalResponse.data?.payments!!.isNotEmpty()) {
                                if (rentalResponse.data?.rentals!!.isEmpty()) {
                                    isUnableToStartRide = true
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<RentalResponse>, t: Throwable) {}
                })
            }
        }

    override fun onPrepare() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // Evaluating the getter here starts the rental check asynchronously, so a deactivation tap
        // made before the response arrives still sees isUnableToStartRide as false.
        checkPendingPayments
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // bindProfileData writes the labels from settings first, then populateProfile overwrites
        // the editable fields with the stored user values, so this order decides which text
        // remains shown.
        bindProfileData()
        populateProfile()

        // The fields are looked up only here, after the setTextById calls above; disableEditing
        // below dereferences them with !!, so it must run after this lookup.
        firstNameField = findViewById(R.id.textFirstName)
        lastNameField = findViewById(R.id.textLastName)

        with(firstNameField!!) {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                // Strips leading whitespace as the user types, e.g. '  Ann' becomes 'Ann' with the
                // cursor at the end. The setText call re-enters this watcher, but the new text no
                // longer starts with a space, so the recursion stops after one pass.
                override fun afterTextChanged(s: Editable) {
                    if (s.toString().startsWith(" ")) {
                        setText(s.toString().replace("^\\s+".toRegex(), ""))
                        setSelection(text.length)
                    }
                }
            })

            // Sits inside the with block but targets lastNameField explicitly, applying the same
            // leading-space rule to the last name.
            lastNameField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    if (s.toString().startsWith(" ")) {
                        lastNameField!!.setText(s.toString().replace("^\\s+".toRegex(), ""))
                        lastNameField!!.setSelection(lastNameField!!.text.length)
                    }
                }
            })
        }

        // The close icons drop the chosen image; submitProfile also triggers them through
        // callOnClick when a save is rejected.
        findViewById<View>(R.id.img_back_close).setOnClickListener { clearBackImage(it) }
        findViewById<View>(R.id.img_front_close).setOnClickListener { clearFrontImage(it) }

        // Fields start read-only and become editable through the edit menu item, or immediately
        // when the activity is opened with isLicenseUpload set.
        disableEditing()

        if (intent.getBooleanExtra("isLicenseUpload", false)) {
            enableEditing()
        }

        // Without App.accessor.isEnabled the deactivation section is hidden, although its button
        // listener is still attached below.
        if (!App.accessor.isEnabled) {
            findViewById<View>(R.id.deactivateLayout).visibility = View.GONE
        }

        findViewById<View>(R.id.deactivateButton).setOnClickListener { view ->
            onDeactivateClick(view)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_profile, menu)
        return true
    }

    /**
     * Fills the toolbar title, field texts, licence captions and button texts from settings; every
     * settings section is dereferenced with !!, so a missing section ends in a
     * NullPointerException.
     */
    private fun bindProfileData() {
        supportActionBar?.title = App.accessor.settings!!.pageHeaders!!.myProfile

        val profile = App.accessor.settings!!.profile!!
        setTextById(R.id.textFirstName, profile.profileFirstName)
        setTextById(R.id.txt_input_first, profile.profileFirstName)
        setTextById(R.id.textLastName, profile.profileLastName)
        setTextById(R.id.txt_input_last, profile.profileLastName)
        setTextById(R.id.textEmail, profile.profileEmail)
        setTextById(R.id.txt_input_email, profile.profileEmail)
        setTextById(R.id.textMobile, profile.profileMobileNumber)
        setTextById(R.id.txt_input_mobile, profile.profileMobileNumber)

        val license = App.accessor.settings!!.drivingLicense!!
        setTextById(R.id.licence_no, license.identificationNumber)
        setTextById(R.id.txt_upload_license, license.uploadIdentification)
        setTextById(R.id.txt_front, license.identificationFront)
        setTextById(R.id.txt_back, license.identificationBack)

        val common = App.accessor.settings!!.common!!
        setTextById(R.id.submitButton, common.baseUpdate)
        findViewById<AppCompatTextView>(R.id.deactivateButton).text = common.deactivateButtonText
    }

    /**
     * The edit item and the up button are handled here, yet the call still falls through to super,
     * whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_edit -> enableEditing()
            item.itemId == android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Enables the text fields and licence areas, then reloads stored values through
     * populateProfile, which clears the licence click listeners; that is why the listeners are
     * attached only after that call. When a front licence image is already stored, populateProfile
     * disables licence_no and both licence layouts again, so the enabling above does not last for
     * them.
     */
    private fun enableEditing() {
        firstNameField!!.isEnabled = true
        lastNameField!!.isEnabled = true
        findViewById<EditText>(R.id.textEmail).isEnabled = true
        findViewById<EditText>(R.id.licence_no).isEnabled = true
        findViewById<RelativeLayout>(R.id.frontLicenseLayout).isEnabled = true
        findViewById<RelativeLayout>(R.id.backLicenseLayout).isEnabled = true

        populateProfile()

        findViewById<RelativeLayout>(R.id.frontLicenseLayout).setOnClickListener { view ->
            onFrontLicenseClick(view)
        }
        findViewById<RelativeLayout>(R.id.backLicenseLayout).setOnClickListener { view ->
            onBackLicenseClick(view)
        }
        findViewById<AppCompatButton>(R.id.submitButton).visibility = View.VISIBLE
    }

    /**
     * Makes the fields read-only and hides the submit button; the licence click listeners are left
     * as they are.
     */
    private fun disableEditing() {
        firstNameField!!.isEnabled = false
        lastNameField!!.isEnabled = false
        findViewById<EditText>(R.id.textEmail).isEnabled = false
        findViewById<EditText>(R.id.licence_no).isEnabled = false
        findViewById<RelativeLayout>(R.id.frontLicenseLayout).isEnabled = false
        findViewById<RelativeLayout>(R.id.backLicenseLayout).isEnabled = false
        findViewById<AppCompatButton>(R.id.submitButton).visibility = View.GONE
    }

    /**
     * Copies the stored user values into the fields and derives the licence state from prefs. When
     * a front image is stored, it also sets frontImageUrl and backImageUrl to the stored locations
     * and the names to their last path segments, which is how update knows no upload is needed for
     * an unchanged front image.
     */
    private fun populateProfile() {
        setTextById(R.id.textFirstName, App.accessor.prefs!!.loggedInUserFirstName)
        setTextById(R.id.textLastName, App.accessor.prefs!!.loggedInUserLastName)
        setTextById(R.id.textMobile, App.accessor.prefs!!.loggedInUserMobile)
        setTextById(R.id.textEmail, App.accessor.prefs!!.loggedInUserEmail)
        val licenceNumber = App.accessor.prefs!!.licenceNumber
        if (licenceNumber != null) {
            setTextById(R.id.licence_no, licenceNumber)
        }
        // A non-empty note such as 'Bring ID' is shown as 'Note : Bring ID'. Splitting on ':'
        // gives ['Note ', ' Bring ID'], so the whole text is set to 16dp and the part after the
        // colon is shrunk to 12dp. A note with its own colon, e.g. 'A:B', yields ['Note ', ' A',
        // 'B'], and only ' A' is shrunk.
        val licenceText = App.accessor.prefs!!.licenseNoteText
        if (licenceText.isNotEmpty()) {
            setTextById(R.id.txtNote, "Note : $licenceText")
            val licence = findViewById<TextView>(R.id.txtNote).text.toString()
            if (licence.isNotEmpty()) {
                if (licence.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size > 1) {
                    findViewById<TextView>(R.id.txtNote).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DpConverter.toPixels(16) * 1.0f
                    )
                    val secondWord = licence.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                    findViewById<TextView>(R.id.txtNote).text =
                        buildSizedSpan(licence, secondWord, DpConverter.toPixels(12))
                }
            }
        }

        // licenceFront is dereferenced with !!, so prefs must return a non-null string here. An
        // empty string means no front licence is stored and skips this whole block, including the
        // back image.
        val frontLicenceImage = App.accessor.prefs!!.licenceFront
        if (frontLicenceImage!!.isNotEmpty()) {
            if (App.accessor.prefs!!.licenceFront!!.isNotEmpty()) {
                Glide.with(this)
                    .load(App.accessor.prefs!!.licenceFront)
                    .placeholder(ColorDrawable(Color.BLACK))
                    .transition(withCrossFade())
                    .into(findViewById<ImageView>(R.id.licence_front))
            }
            val backLicenceImage = App.accessor.prefs!!.licenceBack
            if (backLicenceImage!!.isNotEmpty()) {
                Glide.with(this)
                    .load(App.accessor.prefs!!.licenceBack)
                    .placeholder(ColorDrawable(Color.BLACK))
                    .transition(withCrossFade())
                    .into(findViewById<ImageView>(R.id.licence_back))
            }
            // Once a front licence is stored, the number and image areas are locked, even if
            // enableEditing has just enabled them.
            findViewById<EditText>(R.id.licence_no).isEnabled = false
            findViewById<RelativeLayout>(R.id.frontLicenseLayout).isEnabled = false
            findViewById<RelativeLayout>(R.id.backLicenseLayout).isEnabled = false
            frontImageUrl = App.accessor.prefs!!.licenceFront
            backImageUrl = App.accessor.prefs!!.licenceBack
            // Each name is the last path segment, e.g. 'a/b/front.jpg' gives 'front.jpg'; trailing
            // empty segments are dropped first, so 'a/b/' gives 'b'.
            val front = App.accessor.prefs!!.licenceFront!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val back = App.accessor.prefs!!.licenceBack!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (front.isNotEmpty())
                frontImageName = front[front.size - 1]
            if (back.isNotEmpty())
                backImageName = back[back.size - 1]

            // Shows the number only when one is stored and isLicenseNoRequired is set.
            if (!App.accessor.prefs!!.licenceNumber.isNullOrEmpty()) {
                findViewById<EditText>(R.id.licence_no).visibility =
                    if (App.accessor.prefs!!.isLicenseNoRequired) View.VISIBLE else View.GONE
            } else {
                findViewById<EditText>(R.id.licence_no).visibility = View.GONE
            }
        }
        // Clears the licence click listeners on every call; enableEditing re-attaches them after
        // calling this method.
        findViewById<RelativeLayout>(R.id.frontLicenseLayout).setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.backLicenseLayout).setOnClickListener(null)
        // isSystemIsLicenseRequired decides whether the whole licence section is shown. When it
        // is, the number's visibility is reset from isLicenseNoRequired alone, overriding the
        // stored-number check above.
        if (App.accessor.prefs!!.isSystemIsLicenseRequired) {
            findViewById<EditText>(R.id.licence_no).visibility =
                if (App.accessor.prefs!!.isLicenseNoRequired) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.licenseContainer).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.licenseContainer).visibility = View.GONE
        }
    }

    /**
     * Applies an absolute pixel size to the first occurrence of phrase and returns the text
     * unstyled if phrase is absent. With source 'Note : X' and phrase ' X', indexOf returns 6 and
     * the span covers indices 6 to 8.
     */
    private fun buildSizedSpan(source: String, phrase: String, size: Int): SpannableString {
        val start = source.indexOf(phrase)
        val span = SpannableString(source)
        if (start != -1) {
            span.setSpan(AbsoluteSizeSpan(size), start, start + phrase.length, 0)
        }
        return span
    }

    fun goBack(view: View) {
        onBackPressed()
    }

    /**
     * Picks one of three dialogs. A started trip gets an OK-only dialog with
     * activeRentalDeleteAccount. Otherwise, unless isUnableToStartRide was flagged, a
     * confirm/cancel dialog appears whose positive button calls deactivateAccount. A flagged
     * account gets an OK-only pendingPayDeleteAccount dialog, so only the middle case can
     * deactivate.
     */
    private fun onDeactivateClick(view: View) {
        val dialog = SimpleDialog.DialogFactory
        val simpleDialog = if (TripSession.instance.isStarted) {
            val settings = App.accessor.settings!!
            dialog.create(this)
                .setTitle(settings.common!!.deactivateButtonText)
                .setMessage(settings.common!!.activeRentalDeleteAccount)
                .setPositiveButton(settings.common!!.strOk)
        } else if (!isUnableToStartRide) {
            val settings = App.accessor.settings!!
            dialog.create(this)
                .setTitle(settings.common!!.deactivateButtonText)
                .setMessage(settings.common!!.deactivateConfirmationText)
                .setPositiveButton(settings.common!!.deactivateButtonText) { deactivateAccount() }
                .setNegativeButton(settings.common!!.strCancel)
        } else {
            val settings = App.accessor.settings!!
            dialog.create(this)
                .setTitle(settings.common!!.deactivateButtonText)
                .setMessage(settings.common!!.pendingPayDeleteAccount)
                .setPositiveButton(settings.common!!.strOk)
        }
        simpleDialog.show()
    }

    /**
     * Calls deleteUser. A successful response resets the stored state through resetState and opens
     * SplashActivity via ActivityNavigator. An unsuccessful response only closes the loader, and a
     * network failure also shows the internet error toast.
     */
    private fun deactivateAccount() {
        showLoading("Deactivating Account")
        val retrofit = App.accessor.retrofit
        val rentalApi = retrofit?.create(RentalApi::class.java)
        val apiResponseCall = rentalApi?.deleteUser()

        apiResponseCall?.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                if (response.isSuccessful) {
                    App.accessor.prefs?.resetState()
                    ActivityNavigator.navigateTo(this@ProfileActivity, SplashActivity::class.java)
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                Toast.makeText(
                    this@ProfileActivity,
                    App.accessor.settings!!.internetError!!.internetErrorMessage,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    /**
     * Validates first. When the front image still needs uploading, the UploadCallback chain ends
     * in submitProfile; otherwise the profile is sent at once with the names already held. The
     * view is passed down so later snackbars anchor on it.
     */
    fun update(view: View) {
        if (validateForm(view)) {
            // A new front image was picked but not uploaded yet
            if (frontImageName == null && frontImageUrl != null) {
                showLoading(App.accessor.settings!!.drivingLicense!!.uploadingLicenseImage)
                uploadLicenseImage(RC_FRONT_UPLOAD, view)
            } else {
                submitProfile(view)
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own snackbar. The first
     * name needs at least 3 characters after trimming, so 'Al' fails; the last name needs at least
     * 2; then EmailValidator must accept the untrimmed email. Licence checks apply only when
     * isSystemIsLicenseRequired is set.
     */
    private fun validateForm(view: View): Boolean {

        if (trimText(getInputText(R.id.textFirstName)).length <= 2) {
            showSnackbar(
                view,
                App.accessor.settings!!.profile!!.profileErrorEnterFirstName
            )
            return false
        }

        if (trimText(getInputText(R.id.textLastName)).length <= 1) {
            showSnackbar(
                view,
                App.accessor.settings!!.profile!!.profileErrorEnterLastName
            )
            return false
        }

        if (!EmailValidator.isValid(getInputText(R.id.textEmail))) {
            showSnackbar(
                view,
                App.accessor.settings!!.profile!!.profileErrorEnterValidEmailId
            )
            return false
        }

        if (App.accessor.prefs!!.isSystemIsLicenseRequired) {

            // When a number is required and filled in, the images decide the result: both sides
            // are needed with isEnabled, otherwise only the front, and a missing side shows
            // uploadIdentificationProof.
            if (App.accessor.prefs!!.isLicenseNoRequired) {
                if (getInputText(R.id.licence_no)!!.trim().isNotEmpty()) {
                    if (App.accessor.isEnabled) {
                        if (frontImageUrl != null && backImageUrl != null) {
                            return true
                        }
                    } else {
                        if (frontImageUrl != null) {
                            return true
                        }
                    }
                    showSnackbar(
                        view,
                        App.accessor.settings!!.drivingLicense!!.uploadIdentificationProof
                    )
                    return false
                }

                // Reached only after the trimmed number came back blank above, so this shows the
                // enter-number error.
                if (findViewById<EditText>(R.id.licence_no).text.trim().isEmpty()) {
                    showSnackbar(
                        view,
                        App.accessor.settings!!.drivingLicense!!.errorEnterIdentificationNumber
                    )
                    return false
                }
            } else {
                // Both sides are needed when enabled, otherwise only the front
                if (App.accessor.isEnabled) {
                    if (frontImageUrl != null && backImageUrl != null) {
                        return true
                    }
                } else {
                    if (frontImageUrl != null) {
                        return true
                    }
                }
                showSnackbar(
                    view,
                    App.accessor.settings!!.drivingLicense!!.uploadIdentificationProof
                )
                return false
            }
        }

        return true
    }

    /**
     * Removes leading whitespace with the regex, then trims every character up to and including
     * the space from both ends, e.g. '  Ann \t' becomes 'Ann'. A null argument reaches !! and
     * throws.
     */
    private fun trimText(string: String?): String {
        return string?.replace("^\\s+".toRegex(), "")!!.trim { it <= ' ' }
    }

    /**
     * The Runnable is stored in onClick so that a later permission grant can resume the same
     * front-side chooser.
     */
    private fun onFrontLicenseClick(view: View) {
        onClick = Runnable { showImageSourceDialog(RC_FRONT_CAMERA, RC_FRONT_GALLERY) }
        runWithPermissions(onClick)
    }

    /**
     * From Android Q the chooser opens directly. Below Q, storage is checked before camera, and
     * each missing permission is requested, preceded by a toast and an explanatory dialog when a
     * rationale should be shown. onRequestPermissionsResult then calls back in with onClick, so a
     * first run can need two grants, storage then camera, before onClick runs.
     */
    private fun runWithPermissions(onClick: Runnable?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            onClick?.run()
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val settings = App.accessor.settings!!
                    val message = settings.permissions!!.storagePermission
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    SimpleDialog.DialogFactory.createWithMessage(this, message)
                        .setPositiveButton(settings.common!!.strOk
                        ) { requestStoragePermission() }.show()
                } else {
                    requestStoragePermission()
                }
            } else if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    val settings = App.accessor.settings!!
                    val message = settings.permissions!!.cameraPermission
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    SimpleDialog.DialogFactory.createWithMessage(this, message)
                        .setPositiveButton(settings.common!!.strOk
                        ) { requestCameraPermission() }.show()
                } else {
                    requestCameraPermission()
                }
            } else if (onClick != null) {
                onClick.run()
            }
        }
    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            PERMISSION_STORAGE
        )
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_CAMERA)
    }

    /**
     * Offers the gallery as item 0 and the camera as item 1; each side passes its own request
     * codes so onActivityResult knows which image to replace. Without camera permission, the
     * camera code is parked in pendingRequestCode and opened when a grant for request code 123
     * arrives. The single button, labelled with strCancel, calls dismissDialog.
     */
    private fun showImageSourceDialog(cameraRc: Int, galleryRc: Int) {
        val settings = App.accessor.settings!!
        val items = arrayOf<CharSequence>(settings.drivingLicense!!.pickFromGallery, settings.drivingLicense!!.openCamera)
        val dialog = SimpleDialog.DialogFactory.create(this)
        dialog.setCancelable(false)
        dialog.setTitle(settings.drivingLicense!!.selectPicture)
        dialog.setItems(items, object : OnDialogItemClickListener {
            override fun onItemClick(source: SimpleDialog, which: Int) {
                if (which == 0) {
                    pickImageFromGallery(galleryRc)
                } else if (which == 1) {
                    if (AppPermissions.isCameraPermissionGranted(this@ProfileActivity)) {
                        openCamera(cameraRc)
                    } else {
                        pendingRequestCode = cameraRc
                    }
                }
            }
        })
        dialog.setPositiveButton(settings.common!!.strCancel) { dismissDialog() }
        dialog.show()
    }

    /**
     * Asks for one picture from the shared image store; the result returns to onActivityResult
     * under the given request code.
     */
    fun pickImageFromGallery(requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(intent, requestCode)
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or camera leaves the current image
     * and pendingRequestCode as they are. pendingRequestCode is reset after any handled result,
     * except when a gallery result arrives without data and returns early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                RC_FRONT_GALLERY -> {
                    if (data == null) return
                    // The previous path is passed to FileUtils.deleteFile before it is replaced
                    // when it is the app's own (a photo or a copy); a picked gallery photo stays.
                    if (frontImageUrl != null && frontImageUrl!!.startsWith(applicationInfo.dataDir))
                        FileUtils.deleteFile(frontImageUrl)

                    try {
                        // FileUtils.getPath turns the picked content URI into a file path. A null
                        // path shows a retry status and leaves frontImageUrl null; any exception
                        // is printed and swallowed.
                        frontImageUrl = if (data.data != null) FileUtils.getPath(this, data.data!!) else null

                        if (frontImageUrl != null) {
                            Glide.with(this)
                                .load(frontImageUrl)
                                .into(findViewById<ImageView>(R.id.licence_front))
                            findViewById<View>(R.id.img_front_close).visibility = View.VISIBLE
                        } else {
                            showStatus(
                                "Please select another file\n" +
                                        "Or pick using gallery option\n" +
                                        "This file is not accessible for the current file picker\n",
                                AnimationType.TRY_AGAIN
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                RC_FRONT_CAMERA -> {
                    // openCamera made the camera write to cameraFile, and processImage yields the
                    // path used as the new front image; if cameraFile is null, the URL becomes
                    // null.
                    frontImageUrl = cameraFile?.let { ImageUtils.processImage(it, false, true) }

                    Glide.with(this)
                        .load(frontImageUrl)
                        .into(findViewById<ImageView>(R.id.licence_front))
                    findViewById<View>(R.id.img_front_close).visibility = View.VISIBLE
                }

                RC_BACK_GALLERY -> {
                    if (data == null) return
                    // Same rule as the front side: only a file under the app's data directory is
                    // deleted before the new pick replaces it.
                    if (backImageUrl != null && backImageUrl!!.startsWith(applicationInfo.dataDir))
                        FileUtils.deleteFile(backImageUrl)

                    try {
                        backImageUrl = if (data.data != null) FileUtils.getPath(this, data.data!!) else null

                        if (backImageUrl != null) {
                            Glide.with(this).load(backImageUrl).into(findViewById<ImageView>(R.id.licence_back))
                            findViewById<View>(R.id.img_back_close).visibility = View.VISIBLE
                        } else {
                            showStatus(
                                "Please select another file\n" +
                                        "Or pick using gallery option\n" +
                                        "This file is not accessible for the current file picker\n",
                                AnimationType.TRY_AGAIN
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                RC_BACK_CAMERA -> {
                    // Mirrors the front camera case, taking the processed cameraFile as the back
                    // image path.
                    backImageUrl = cameraFile?.let { ImageUtils.processImage(it, false, true) }

                    Glide.with(this).load(backImageUrl).into(findViewById<ImageView>(R.id.licence_back))
                    findViewById<View>(R.id.img_back_close).visibility = View.VISIBLE
                }
            }
            pendingRequestCode = 0
        }
    }

    /**
     * Creates the target file, shares it through the FileProvider authority and keeps its path in
     * cameraFile, which onActivityResult reads instead of the returned intent. The extras ask for
     * the back lens. createImageFile must return a file here, since !! throws on null.
     */
    private fun openCamera(requestCode: Int) {
        val file = FileUtils.createImageFile()!!
        val uri = FileProvider.getUriForFile(this, "com.veldelia.yosemite.provider", file)
        cameraFile = file.path

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
            putExtra("android.intent.extras.CAMERA_FACING", CameraCharacteristics.LENS_FACING_BACK)
            putExtra("android.intent.extra.USE_FRONT_CAMERA", false)
        }

        startActivityForResult(cameraIntent, requestCode)

        Logger.debug("File : " + file.absolutePath)
    }

    private fun onBackLicenseClick(view: View) {
        onClick = Runnable { showImageSourceDialog(RC_BACK_CAMERA, RC_BACK_GALLERY) }
        runWithPermissions(onClick)
    }

    /**
     * The path is chosen by request code, and UploadCallback keeps the same code so its onSuccess
     * knows which side finished.
     */
    private fun uploadLicenseImage(requestCode: Int, view: View) {
        val imageFilePath = if (requestCode == RC_FRONT_UPLOAD) frontImageUrl else backImageUrl
        val uploadTask = S3UploadTask(this, UploadCallback(requestCode, this, view), UploadClient.from(this))
        uploadTask.execute(imageFilePath)
    }

    /**
     * Storage and camera grants re-enter runWithPermissions with the stored onClick, continuing
     * the permission chain, while a denial ends it silently. A grant for request code 123 opens
     * the camera for pendingRequestCode when one is parked.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_STORAGE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runWithPermissions(onClick)
        }
        if (requestCode == PERMISSION_CAMERA && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runWithPermissions(onClick)
        }
        if (requestCode == 123 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingRequestCode != 0) {
                openCamera(pendingRequestCode)
            }
        }
    }

    /**
     * Nulls both the path and the name, so validateForm treats the back side as missing and the
     * next submit sends no back name unless a new upload sets one. The view is blanked and the
     * close icon hidden.
     */
    private fun clearBackImage(view: View) {
        backImageName = null
        backImageUrl = null
        findViewById<ImageView>(R.id.licence_back).setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<View>(R.id.img_back_close).visibility = View.GONE
    }

    /**
     * Same as clearBackImage for the front side, which also makes update skip the front upload
     * until a new image is picked.
     */
    private fun clearFrontImage(view: View) {
        frontImageName = null
        frontImageUrl = null
        findViewById<ImageView>(R.id.licence_front).setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<View>(R.id.img_front_close).visibility = View.GONE
    }

    /**
     * Receives progress and results of one S3UploadTask run. requestCode tells which side was
     * uploaded, and the activity and view are held to chain the next upload and the final submit.
     */
    class UploadCallback(
        private val requestCode: Int,
        private val activity: ProfileActivity,
        private val view: View
    ) : S3UploadTask.UploadListener {

        /**
         * Every progress report re-shows the same loading message.
         */
        override fun onProgress(progress: Int) {
            activity.showLoading(
                App.accessor.settings!!.drivingLicense!!.uploadingLicenseImage
            )
        }

        /**
         * With isEnabled, a front success stores its returned URL as frontImageName and starts the
         * back upload, and the back success stores backImageName and submits. Without isEnabled,
         * the front name is copied into backImageName and the profile is submitted after the
         * single upload.
         */
        override fun onSuccess(imageUrl: String?) {
            if (requestCode == RC_FRONT_UPLOAD) {
                activity.frontImageUrl = null
                activity.frontImageName = imageUrl
                // The back image follows the front one when both sides are used
                if (App.accessor.isEnabled) {
                    activity.uploadLicenseImage(RC_BACK_UPLOAD, view)
                    return
                }
                activity.backImageName = activity.frontImageName
            } else {
                activity.backImageUrl = null
                activity.backImageName = imageUrl
            }
            activity.submitProfile(view)
        }

        /**
         * Shows the imageFailed status and closes the loader after 1000 ms. A failed front upload
         * leaves frontImageName null, so the next update retries it.
         */
        override fun onFailure() {
            val settings = App.accessor.settings!!
            activity.showStatus(settings.bikeRental!!.imageFailed, AnimationType.TRY_AGAIN)
            activity.dismissDialogDelayed(1000L)
        }

    }

    /**
     * Sends the email as entered, the trimmed names and licence number, and the current image
     * names.
     */
    private fun submitProfile(anchorView: View) {
        showLoading(App.accessor.settings!!.profile!!.profileUpdateLoader)

        val retrofit = App.accessor.retrofit
        val profileApi = retrofit?.create(ProfileApi::class.java)
        val request = ProfileUpdateRequest().apply {
            setEmail(getInputText(R.id.textEmail))
            setFirstName(trimText(getInputText(R.id.textFirstName)))
            setLastName(trimText(getInputText(R.id.textLastName)))
            setLicenceNumber(trimText(getInputText(R.id.licence_no)))
            setFrontImageName(frontImageName)
            setBackImageName(backImageName)
        }

        val profileResponseCall = profileApi?.saveProfile(request)
        profileResponseCall?.enqueue(object : Callback<ProfileUpdateResponse> {
            override fun onResponse(call: Call<ProfileUpdateResponse>, response: Response<ProfileUpdateResponse>) {
                dismissDialog()
                val body = response.body()
                // On success, the request's names and email are saved to prefs, and the licence
                // fields are saved from the response data with empty strings for nulls. A missing
                // data object throws inside the try and is only logged, so the success message
                // still appears.
                if (response.isSuccessful && body != null) {
                    App.accessor.logEvent(
                        this@ProfileActivity, "Profile Page - Profile Updated", "Profile", "Profile data updated"
                    )
                    request.firstName?.let { App.accessor.prefs!!.loggedInUserFirstName = it }
                    request.lastName?.let { App.accessor.prefs!!.loggedInUserLastName = it }
                    request.email?.let { App.accessor.prefs!!.loggedInUserEmail = it }

                    try {
                        val data = body.data!!
                        App.accessor.prefs!!.licenceNumber = data.licenceNumber ?: ""
                        App.accessor.prefs!!.licenceFront = data.licenceFront ?: ""
                        App.accessor.prefs!!.licenceBack = data.licenceBack ?: ""
                        App.accessor.prefs!!.isCanRideEscooter = data.canRideEscooter
                        if (data.licenseNote != null) App.accessor.prefs!!.rideEscooterMessage =
                            data.licenseNote!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Snackbar.make(
                        anchorView, App.accessor.settings!!.profile!!.profileUpdateSuccessMessage,
                        Snackbar.LENGTH_LONG
                    ).show()
                    // The names are cleared before populateProfile, which sets them again from the
                    // freshly saved licence paths; the form is then locked, and a launch for
                    // licence upload returns to the caller.
                    frontImageName = null
                    backImageName = null
                    populateProfile()
                    disableEditing()
                    if (intent.getBooleanExtra("isLicenseUpload", false)) {
                        onBackPressed()
                    }
                } else {
                    // A rejected save drops both chosen images through their close handlers before
                    // handleApiError reports the error.
                    findViewById<View>(R.id.img_front_close).callOnClick()
                    findViewById<View>(R.id.img_back_close).callOnClick()
                    handleApiError(response, anchorView)
                }
            }

            // A network failure only closes the loader; the form keeps its edits.
            override fun onFailure(call: Call<ProfileUpdateResponse>, t: Throwable) {
                dismissDialog()
            }
        })
    }

}
