/*
 * Collects pictures of the front and, when required, the back of a driving licence from the
 * gallery or camera, together with an optional licence number, and sends them to the profile
 * service. Picked files live in frontImagePath/backImagePath until an S3UploadTask has uploaded
 * them, after which the returned keys are kept in frontUrl/backUrl. The upload is a chain:
 * update() validates and starts the front upload, UploadCallback.onSuccess starts the back upload
 * or calls submitLicense(), and the Retrofit response writes licence data to App.prefs and
 * finishes with RESULT_OK. Opening a picker first passes through checkPermissionsThen(), and the
 * picker waits in pendingPermissionAction until the grants come back.
 */
package com.veldelia.bloom.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import app.api.ProfileApi
import app.location.BaseActivity
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import app.plan.OnDialogItemClickListener
import app.plan.SimpleDialog
import log.Logger
import profile.ProfileUpdateRequest
import profile.ProfileUpdateResponse
import app.prefs.AnimationType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import upload.S3UploadTask
import app.util.AppPermissions
import app.util.FileUtils
import util.ImageUtils
import util.PermissionHelper
import util.UploadClient

/**
 * LicenseUploadActivity — upload driving licence front/back images.
 *
 * Flow:
 *  1. User picks image(s) from gallery or camera.
 *  2. If a front image is picked → upload front image → on success upload back image.
 *     Otherwise                   → go straight to profile update.
 *  3. Upload back image (if licenseBackRequired) → on success call profile update.
 *  4. ProfileApi.saveProfile() with licence number + image URLs.
 *  5. On success: store licence data in prefs, setResult(RESULT_OK), finish().
 */
class LicenseUploadActivity : BaseActivity() {

    /**
     * Each code is compared in exactly one handler: the 201–204 picker codes in onActivityResult,
     * the two permission codes and REQ_CAMERA_PERMISSION in onRequestPermissionsResult, and the
     * 205/206 upload codes inside UploadCallback only, so the values within each group must stay
     * distinct.
     */
    companion object {

        private const val REQ_PICK_FRONT_CAMERA = 201
        private const val REQ_PICK_BACK_CAMERA = 202
        private const val REQ_PICK_FRONT_GALLERY = 203
        private const val REQ_PICK_BACK_GALLERY = 204
        private const val REQ_UPLOAD_FRONT = 205
        private const val REQ_UPLOAD_BACK = 206
        private const val REQ_CAMERA_PERMISSION = 123
        private const val MY_PERMISSIONS_REQUEST = 301
        private const val MY_PERMISSIONS_CAMERA_REQUEST = 302
        /**
         * Passed to dismissDialogDelayed after an upload failure, so the failure status stays on
         * screen for that long before the dialog closes.
         */
        private const val DELAY_DIALOG_DISMISS = 1000L

        /** Upload listener — chains the back upload and the profile update after each image. */
        class UploadCallback(
            private val requestCode: Int,
            private val activity     : LicenseUploadActivity,
            private val view         : View?
        ) : S3UploadTask.UploadListener {

            /**
             * The progress value is ignored; every report re-shows the same loading message.
             */
            override fun onProgress(progress: Int) {
                activity.showLoading(App.settings?.drivingLicense!!.uploadingLicenseImage)
            }

            /**
             * A front success clears frontImagePath and keeps the returned key. It then either
             * starts the back upload and returns, or copies the front key into backUrl so the
             * request still carries two URLs. A back success always ends in submitLicense. For
             * example, with licenseBackRequired false and key K, frontUrl and backUrl both become
             * K before the profile is saved.
             */
            override fun onSuccess(key: String?) {
                if (requestCode == REQ_UPLOAD_FRONT) {
                    activity.frontImagePath = null
                    activity.frontUrl = key

                    if (activity.licenseBackRequired) {
                        // The early return keeps submitLicense from running until the back upload
                        // reports its own success through a second UploadCallback.
                        activity.uploadLicenseImage(REQ_UPLOAD_BACK, view)
                        return
                    } else {
                        activity.backUrl = activity.frontUrl
                    }
                } else {
                    activity.backImagePath = null
                    activity.backUrl = key
                }
                activity.submitLicense(view)
            }

            /**
             * Neither path nor URL is changed here, and nothing is retried; the chain simply stops
             * at whichever side failed.
             */
            override fun onFailure() {
                activity.showStatus(App.settings?.bikeRental!!.imageFailed, AnimationType.TRY_AGAIN)
                activity.dismissDialogDelayed(DELAY_DIALOG_DISMISS)
            }
        }
    }

    /**
     * Local file path of the front picture, set in onActivityResult, nulled by a successful upload
     * or by clearFrontImage.
     */
    private var frontImagePath      : String?   = null
    private var backImagePath       : String?   = null
    /**
     * Key returned by the front upload and sent as the front URL in submitLicense.
     */
    private var frontUrl            : String?   = null
    private var backUrl             : String?   = null
    /**
     * Camera request code waiting for a REQ_CAMERA_PERMISSION grant; 0 means none, and
     * onActivityResult resets it after every OK result.
     */
    private var pendingRequestCode  : Int       = 0
    /**
     * File the camera was told to write into; read back by both camera result branches, so only
     * one capture can be in flight at a time.
     */
    private var cameraFilePath      : String?   = null
    /**
     * Picker to open once permissions are granted; re-run from onRequestPermissionsResult and
     * overwritten by the next panel tap.
     */
    private var pendingPermissionAction: Runnable? = null

    /** True when the driver licence number field is shown and required. */
    private var licenseNoRequired   : Boolean = true

    /** True when a back-side image is required. */
    private var licenseBackRequired : Boolean = true

    override fun onPrepare() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_upload)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        bindTexts()

        // Both extras default to true, so a caller that passes neither gets the number field plus
        // both images required.
        licenseNoRequired   = intent.getBooleanExtra("license_no_required", true)
        licenseBackRequired = intent.getBooleanExtra("license_back_required", true)

        resetViews()

        with(this) {
            findViewById<RelativeLayout>(R.id.front).setOnClickListener {
                // The picker is stored before the check so a permission grant arriving later can
                // resume the same action.
                pendingPermissionAction = Runnable { openFrontPicker() }
                checkPermissionsThen(pendingPermissionAction)
            }

            findViewById<RelativeLayout>(R.id.back).setOnClickListener {
                pendingPermissionAction = Runnable { openBackPicker() }
                checkPermissionsThen(pendingPermissionAction)
            }

            findViewById<AppCompatImageView>(R.id.icon_back)
                .setOnClickListener { onBackPressed() }

            findViewById<AppCompatImageView>(R.id.img_back_close)
                .setOnClickListener { clearBackImage(it) }

            findViewById<AppCompatImageView>(R.id.img_front_close)
                .setOnClickListener { clearFrontImage(it) }

            // Hide licence-number field when not required
            findViewById<EditText>(R.id.licence_no)
                .visibility = if (licenseNoRequired) View.VISIBLE else View.GONE

            // Hide back-image panel when not required
            if (!licenseBackRequired) {
                // With the panel hidden, validateForm only demands a front image and
                // UploadCallback copies the front key into backUrl.
                findViewById<RelativeLayout>(R.id.relLayoutLicenseRight).visibility = View.GONE
            }
        }
    }

    // ── Permission helpers ────────────────────────────────────────────────────

    private fun checkPermissionsThen(action: Runnable?) {
        // Storage is checked first, then the camera, and the action runs only when both are
        // granted. Each missing permission returns early, and the grant callback calls this method
        // again to ask for the next one. With neither granted: the first call asks for storage;
        // after that grant the second call asks for the camera; after that grant the third call
        // runs the picker.
        if (!PermissionHelper.isStorageGranted(this)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Uses MY_PERMISSIONS_REQUEST, the code onRequestPermissionsResult checks before
                // resuming the chain.
                PermissionHelper.requestStorage(this, MY_PERMISSIONS_REQUEST)
            } else {
                Toast.makeText(this, App.settings?.permissions!!.storagePermission, Toast.LENGTH_SHORT).show()
                // When a rationale is due, the request is made only after the user taps Allow in
                // this dialog.
                SimpleDialog.createWithMessage(this, App.settings?.permissions!!.storagePermission)
                    .setPositiveButton(App.settings?.common!!.strAllow) { requestStoragePermission() }
                    .show()
            }
            return
        }

        if (!AppPermissions.hasCameraPermission(this)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, App.settings?.permissions!!.cameraPermission, Toast.LENGTH_SHORT).show()
                SimpleDialog.createWithMessage(this, App.settings?.permissions!!.cameraPermission)
                    .setPositiveButton(App.settings?.common!!.strAllow) { requestCameraPermission() }
                    .show()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    MY_PERMISSIONS_CAMERA_REQUEST
                )
            }
            return
        }

        // A null action does nothing.
        action?.run()
    }

    /** Requests storage permission. */
    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            MY_PERMISSIONS_REQUEST
        )
    }

    /** Requests camera permission. */
    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            MY_PERMISSIONS_CAMERA_REQUEST
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A denial matches none of the branches below, so nothing resumes until the user taps a
        // panel again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because each request asks for a single permission.
        if (requestCode == MY_PERMISSIONS_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissionsThen(pendingPermissionAction)
        }
        if (requestCode == MY_PERMISSIONS_CAMERA_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissionsThen(pendingPermissionAction)
        }
        // Launches a camera capture that was deferred in showImageSourceDialog because the camera
        // permission was missing.
        if (requestCode == REQ_CAMERA_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingRequestCode != 0) {
                launchCamera(pendingRequestCode)
            }
        }
    }

    // ── Image pickers ─────────────────────────────────────────────────────────

    private fun openFrontPicker() =
        showImageSourceDialog(REQ_PICK_FRONT_GALLERY, REQ_PICK_FRONT_CAMERA)

    private fun openBackPicker() =
        showImageSourceDialog(REQ_PICK_BACK_GALLERY, REQ_PICK_BACK_CAMERA)

    /**
     * The option order must match the when indices: 0 opens the gallery and 1 the camera. The
     * gallery and camera codes passed in decide which side onActivityResult fills.
     */
    private fun showImageSourceDialog(galleryCode: Int, cameraCode: Int) {
        val options = arrayOf<CharSequence>(
            App.settings?.drivingLicense!!.pickFromGallery,
            App.settings?.drivingLicense!!.openCamera
        )

        SimpleDialog.create(this).apply {
            setCancelable(false)
            setTitle(App.settings?.drivingLicense!!.selectPicture)
            setItems(options, object : OnDialogItemClickListener {
                override fun onItemClick(dialog: SimpleDialog, which: Int) {
                    when (which) {
                        0 -> pickImageFromGallery(galleryCode)
                        1 -> {
                            if (AppPermissions.isCameraPermissionGranted(this@LicenseUploadActivity)) {
                                launchCamera(cameraCode)
                            } else {
                                // Without permission the capture is only remembered here; it
                                // starts later from onRequestPermissionsResult.
                                pendingRequestCode = cameraCode
                            }
                        }
                    }
                }
            })
            // The positive button carries the Cancel label and only dismisses the dialog.
            setPositiveButton(App.settings?.common!!.strCancel) { dismissDialog() }
            show()
        }
    }

    // ── Gallery ───────────────────────────────────────────────────────────────

    fun pickImageFromGallery(requestCode: Int) {
        // The chosen item arrives as data.data in onActivityResult under the same request code.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .apply { type = "image/*" }
        startActivityForResult(intent, requestCode)
    }

    // ── Camera ────────────────────────────────────────────────────────────────

    /**
     * Launches the camera with a [FileProvider]-backed URI so the full-size
     * image is written to disk and [cameraFilePath] points to it.
     */
    private fun launchCamera(requestCode: Int) {
        // If createImageFile returns null, both the URI and cameraFilePath become null, and the
        // camera result then leaves the image path null.
        val photoFile = FileUtils.createImageFile()
        val photoUri  = photoFile?.let {
            // The authority string must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws.
            FileProvider.getUriForFile(this, "com.veldelia.yosemite.provider", it)
        }
        // The path is saved because the result for an EXTRA_OUTPUT capture does not reliably carry
        // the image URI; this path is the only way back to the file.
        cameraFilePath = photoFile?.path

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            // These extras are outside the documented ACTION_IMAGE_CAPTURE extras, so camera apps
            // may ignore them.
            putExtra("android.intent.extras.CAMERA_FACING", 1)
            putExtra("android.intent.extra.USE_FRONT_CAMERA", false)
        }
        startActivityForResult(cameraIntent, requestCode)
        Logger.debug("File : ${photoFile?.absolutePath}")
    }

    // ── Validation ────────────────────────────────────────────────────────────

    private fun validateForm(view: View?): Boolean {
        // The number check is an extra gate before the same image check that both branches run.
        // Characters up to a space are trimmed, so "   " becomes empty and is rejected. With
        // licenseBackRequired false, a front image alone is enough; with it true, both paths must
        // be set.
        if (licenseNoRequired) {
            // The !! throws if getInputText returns null.
            val licenceNo = getInputText(R.id.licence_no)?.trim { it <= ' ' }!!
            if (licenceNo.isEmpty()) {
                val message = App.settings?.drivingLicense!!.errorEnterIdentificationNumber
                showSnackbar(view, message)
                return false
            }

            val hasImages = if (licenseBackRequired)
                frontImagePath != null && backImagePath != null
            else
                frontImagePath != null

            if (!hasImages) {
                showSnackbar(view, App.settings?.drivingLicense!!.uploadIdentificationProof)
                return false
            }
            return true
        }

        // Licence number not required — only check images
        val hasImages = if (licenseBackRequired)
            frontImagePath != null && backImagePath != null
        else
            frontImagePath != null

        if (!hasImages) {
            showSnackbar(view, App.settings?.drivingLicense!!.uploadIdentificationProof)
            return false
        }
        return true
    }

    /* -- Activity Results -- */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers leave all state unchanged, including pendingRequestCode.
        if (resultCode != RESULT_OK) return

        when (requestCode) {

            REQ_PICK_FRONT_CAMERA -> {
                // The captured file is run through ImageUtils.processImage, and its result becomes
                // the path that is previewed and later uploaded.
                frontImagePath = cameraFilePath?.let { ImageUtils.processImage(it, false, true) }
                Glide.with(this).load(frontImagePath).into(findViewById<ImageView>(R.id.licence_front))
                findViewById<View>(R.id.img_front_close).visibility = View.VISIBLE
            }

            REQ_PICK_BACK_CAMERA -> {
                backImagePath = cameraFilePath?.let { ImageUtils.processImage(it, false, true) }
                Glide.with(this).load(backImagePath).into(findViewById<ImageView>(R.id.licence_back))
                findViewById<View>(R.id.img_back_close).visibility = View.VISIBLE
            }

            REQ_PICK_FRONT_GALLERY -> {
                // With no returned intent the branch exits before the reset of pendingRequestCode
                // at the end.
                data ?: return
                // The file at the previous path is deleted before it is replaced when it is the
                // app's own (a photo or a copy); a picked gallery photo is the user's and stays.
                if (frontImagePath?.startsWith(applicationInfo.dataDir) == true) FileUtils.deleteFile(frontImagePath!!)
                try {
                    val uri = data.data
                    // getPath returns null for URIs it cannot resolve to a file, which leads to
                    // the info dialog below.
                    frontImagePath = if (uri != null) FileUtils.getPath(this, uri) else null
                    if (frontImagePath != null) {
                        Glide.with(this).load(frontImagePath).into(findViewById<ImageView>(R.id.licence_front))
                        findViewById<View>(R.id.img_front_close).visibility = View.VISIBLE
                    } else {
                        showInfoDialog(
                            "Please select another file\n" +
                                    "Or pick using gallery option\n" +
                                    "This file is not accessible for the current file picker\n",
                            AnimationType.TRY_AGAIN
                        )
                    }
                } catch (e: Exception) {
                    // An exception leaves the path at whatever was assigned before it was thrown.
                    e.printStackTrace()
                }
            }

            REQ_PICK_BACK_GALLERY -> {
                data ?: return
                if (backImagePath?.startsWith(applicationInfo.dataDir) == true) FileUtils.deleteFile(backImagePath!!)
                try {
                    val uri = data.data
                    backImagePath = if (uri != null) FileUtils.getPath(this, uri) else null
                    if (backImagePath != null) {
                        Glide.with(this).load(backImagePath).into(findViewById<ImageView>(R.id.licence_back))
                        findViewById<View>(R.id.img_back_close).visibility = View.VISIBLE
                    } else {
                        showInfoDialog(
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
        }
        // Reached after every OK result, so a stored camera code is not relaunched later.
        pendingRequestCode = 0
    }

    override fun onBackPressed() {
        // Set before super finishes the activity, so the caller sees a cancel.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    /* -- Clicks -- */
    fun update(view: View?) {
        // Nothing is uploaded unless the form is complete.
        if (!validateForm(view)) return

        // Only the front upload is started here; the back upload, if needed, is chained from
        // UploadCallback. A front side with no picked image left to upload submits straight away.
        if (frontImagePath != null) {
            // The loading message is shown now; onProgress re-shows the same text while the upload
            // runs.
            showLoading(App.settings?.drivingLicense!!.uploadingLicenseImage)
            uploadLicenseImage(REQ_UPLOAD_FRONT, view)
        } else {
            submitLicense(view)
        }
    }

    private fun submitLicense(view: View?) {
        // Builds a request from the signed-in user's name and mobile in prefs plus the licence
        // number and both upload keys, then sends it asynchronously.
        showLoading(App.settings?.profile!!.profileUpdateLoader)

        val baseRetrofit = App.retrofitSecondary
        val service      = baseRetrofit?.create(ProfileApi::class.java)
        val request      = ProfileUpdateRequest()

        request.setFirstName(App.prefs!!.loggedInUserFirstName)
        request.setLastName(App.prefs!!.loggedInUserLastName)
        request.setMobile(App.prefs!!.loggedInUserMobile)

        // Leading whitespace is stripped by the regex and then by the trim, so "  AB12 " becomes
        // "AB12". The !! throws if the field text is null.
        val licenceNo = getInputText(R.id.licence_no)
            ?.let { Regex("^\\s+").replace(it, "") }!!
            .trim { it <= ' ' }
            .toString()
        request.setLicenseNumber(licenceNo)
        request.setFrontUrl(frontUrl)
        request.setBackUrl(backUrl)

        // If App.retrofitSecondary is null, service and call are null and nothing is sent.
        val call = service?.saveProfile(request)

        call?.enqueue(object : Callback<ProfileUpdateResponse> {

            // A network failure only closes the loading dialog; the keys stay set and the activity
            // stays open.
            override fun onFailure(call: Call<ProfileUpdateResponse>, t: Throwable) {
                dismissDialog()
            }

            override fun onResponse(
                call     : Call<ProfileUpdateResponse>,
                response : Response<ProfileUpdateResponse>
            ) {
                dismissDialog()

                // Success needs a 2xx status and a non-null body; anything else goes to
                // handleApiError.
                if (response.isSuccessful && response.body() != null) {
                    try {
                        // Null licence fields are stored as empty strings. If data itself is null,
                        // the !! throws inside the try, the remaining prefs are skipped, and the
                        // success path below still runs.
                        App.prefs!!.licenceNumber = (
                            if (response.body()!!.data!!.licenceNumber == null) "" else response.body()!!.data!!.licenceNumber
                        )
                        App.prefs!!.licenceFront = (
                            if (response.body()!!.data!!.licenceFront == null) "" else response.body()!!.data!!.licenceFront
                        )
                        App.prefs!!.licenceBack = (
                            if (response.body()!!.data!!.licenceBack == null) "" else response.body()!!.data!!.licenceBack
                        )

                        App.prefs!!.isCanRideEscooter = response.body()!!.data!!.canRideEscooter
                        // The stored message is replaced only when the response carries one, so an
                        // earlier message survives otherwise.
                        if (response.body()!!.data!!.rideEscooterMessage != null) {
                            App.prefs!!.rideEscooterMessage = response.body()!!.data!!.rideEscooterMessage!!
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The view passed to update must be non-null here, or the !! throws.
                    Snackbar.make(view!!, App.settings?.profile!!.profileUpdateSuccessMessage, Snackbar.LENGTH_LONG).show()

                    // Reset upload state and return success to the calling activity
                    frontUrl = null
                    // Cleared before finishing so nothing from this submission remains in the
                    // activity's state.
                    backUrl  = null
                    resetViews()

                    setResult(RESULT_OK)
                    finish()
                } else {
                    handleApiError(response, view!!)
                }
            }
        })
    }

    private fun uploadLicenseImage(requestCode: Int, view: View?) {
        // The request code picks the file and is also handed to UploadCallback, so onSuccess knows
        // which side finished. Each call builds a fresh task and callback.
        val filePath = if (requestCode == REQ_UPLOAD_FRONT) frontImagePath else backImagePath
        val uploadTask = S3UploadTask(this, UploadCallback(requestCode, this, view), UploadClient.from(this))
        uploadTask.execute(filePath)
    }


    private fun clearFrontImage(view: View) {
        // Both the path and the key are cleared, so neither validation nor submission sees the
        // removed image.
        frontUrl       = null
        frontImagePath = null
        // A transparent colour blanks the preview.
        findViewById<ImageView>(R.id.licence_front).setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<AppCompatImageView>(R.id.img_front_close).visibility = View.GONE
    }

    private fun clearBackImage(view: View) {
        backUrl       = null
        backImagePath = null
        findViewById<ImageView>(R.id.licence_back).setImageDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<AppCompatImageView>(R.id.img_back_close).visibility = View.GONE
    }

    // ── Reset / text binding ──────────────────────────────────────────────────

    private fun resetViews() {
        // Clear all input fields
        setTextById(R.id.licence_no, "")
        // Triggers the close icons' click handlers, so clearing takes the same path as a user tap.
        findViewById<AppCompatImageView>(R.id.img_front_close).callOnClick()
        findViewById<AppCompatImageView>(R.id.img_back_close).callOnClick()

        // Show the note passed in by the caller, if any
        val licenseNote = intent.getStringExtra("license_text")
        // The note is shown only for a non-empty extra, prefixed by the settings label: label L
        // and extra X give "L : X".
        if (!licenseNote.isNullOrEmpty()) {
            setTextById(R.id.txtNote,
                "${App.settings?.extra!!.note} : $licenseNote")
        }
    }

    private fun bindTexts() {
        // Every label comes from App.settings, and each !! throws if its settings section is null.
        setHintText(R.id.licence_no,        App.settings?.drivingLicense!!.identificationNumber)
        setTextById(R.id.header,            App.settings?.drivingLicense!!.identification)
        setTextById(R.id.txt_upload_license,App.settings?.drivingLicense!!.identification)
        setTextById(R.id.txt_front,         App.settings?.drivingLicense!!.identificationFront)
        setTextById(R.id.txt_back,          App.settings?.drivingLicense!!.identificationBack)
        setTextById(R.id.btnUpdate,         App.settings?.common!!.upload)
    }
}
