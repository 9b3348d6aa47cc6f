/*
 * Collects an issue report (issue or asset text, extra notes, a severity and category code, the
 * last known coordinates and an optional photo) and sends it through ReportIssueApi. onCreate
 * fills the labels from App.settings and wires both spinners, whose listeners store the selected
 * pairs in fields that reportBug reads later. A photo from the gallery or camera arrives in
 * onActivityResult and is processed into imagePath. When a photo is set, reportBug uploads it
 * first and sends the request only from the upload listener's onSuccess, with the returned URL;
 * without one the request goes out at once. The issue field can also be filled by a local
 * broadcast, and permission results resume whichever action the isScanningQr and isPickingImage
 * flags record.
 */
package com.veldelia.bloom.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.ApiResponse
import app.api.ReportIssueApi
import app.location.BaseActivity
import app.network.messages.ReportIssueRequest
import app.plan.OnDialogItemClickListener
import app.plan.SimpleDialog
import app.prefs.AnimationType
import app.util.FileUtils
import util.ImageUtils
import util.PermissionHelper
import app.util.SpinnerAdapter
import app.vision.scan.BarcodeScannerSheet
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.textfield.TextInputEditText
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import fr.ganfra.materialspinner.MaterialSpinner
import ui.ViewIds
import java.io.File
import log.Logger
import retrofit2.Call
import retrofit2.Callback
import upload.S3UploadTask

/**
 * Issue reporting screen.
 */
class ReportBugActivity : BaseActivity() {

    /**
     * Holds the selected spinner pair as (code, label), e.g. ("H", "High"); it stays null until an
     * item is selected.
     */
    private var severity: Pair<String, String>? = null
    private var category: Pair<String, String>? = null

    /**
     * Registered in onPostCreate and unregistered in onDestroy, so it writes into the issue field
     * only while the activity is alive.
     */
    private var qrReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Expects a "data" extra. Only the text before the first underscore goes into the
            // issue field, e.g. "AB12_7" becomes "AB12", and a value with no underscore is used
            // whole.
            if (intent.getStringExtra("data")!!.isNotEmpty()) {
                findViewById<TextInputEditText>(ViewIds.issueInput).setText(intent.getStringExtra("data")!!.split("_")[0])
            }
        }
    }

    override fun onPrepare() {
    }

    /**
     * Looks the views up by id, so it must run after setContentView. It expects App.settings and
     * its reportIssue and common sections to be non-null, since each is read with !!.
     */
    private fun populateTexts() {
        val reportTxt = App.settings?.reportIssue!!

        setHintText(R.id.txt_bike_issue, reportTxt.assetIssue)
        setHintText(R.id.txt_add_info, reportTxt.additionalInformation)
        setTextById(R.id.note_txt, reportTxt.issueReportNote)
        setTextById(R.id.btnSubmit, App.settings?.common!!.textSubmit)
        setTextById(R.id.btnReset, App.settings?.common!!.textReset)
        setTextById(R.id.txt_upload_img, App.settings?.common!!.textUploadImage)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_report_issue)
        populateTexts()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (getSupportActionBar() != null) {
            val actionBar = getSupportActionBar()!!
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        // The title text comes from App.settings.pageHeaders, which is read with !!.
        getSupportActionBar()!!.setTitle(App.settings?.pageHeaders!!.reportIssue)
        setupSpinners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onPostCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(qrReceiver)
    }

    /**
     * Binds each spinner to a fixed list of (code, label) pairs. The list order is both the order
     * shown and the index the listener receives, so reordering an entry changes which pair a
     * position stores.
     */
    private fun setupSpinners() {

        val severityList = listOf(
                Pair("Cr", "Critical"),
                Pair("H", "High"),
                Pair("M", "Medium"),
                Pair("LW", "Low"),
                Pair("L", "Lowest")
        )
        val adapter = SpinnerAdapter(this, severityList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<MaterialSpinner>(ViewIds.severitySpinner).setAdapter(adapter)

        findViewById<MaterialSpinner>(ViewIds.severitySpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                System.out.println("Position selecting $position")
                // Negative positions are ignored, so the list is only indexed from 0; e.g.
                // position 2 stores ("M", "Medium").
                if (position >= 0) {
                    setSeverity(severityList[position])
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // Same pattern as severity; e.g. position 1 stores ("BR", "Bike Related").
        val categoryList = listOf(
                Pair("PR", "Payment Related"),
                Pair("BR", "Bike Related"),
                Pair("AR", "App Related"),
                Pair("OT", "Others")
        )
        val categoryAdapter = SpinnerAdapter(this, categoryList)
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<MaterialSpinner>(ViewIds.categorySpinner).setAdapter(categoryAdapter)

        findViewById<MaterialSpinner>(ViewIds.categorySpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                System.out.println("Position selecting $position")

                if (position >= 0) {
                    setCategory(categoryList[position])
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

    }

    /**
     * Set Severity value
     */
    fun setSeverity(severity: Pair<String, String>?) {
        this.severity = severity
    }

    /**
     * Set the category value
     */
    fun setCategory(category: Pair<String, String>?) {
        this.category = category
    }

    override fun showStatus(str: String?, animationType: AnimationType?) {
        super.showStatus(str, animationType)
    }

    /**
     * Empties both text fields and drops the chosen image, so isFormValid again needs issue text.
     * Severity and category keep their last values.
     */
    fun clearForm(view: View?) {
        findViewById<TextInputEditText>(ViewIds.issueInput).setText("")
        findViewById<TextInputEditText>(ViewIds.additionalInfoInput).setText("")
        imagePath = null
        findViewById<SimpleDraweeView>(ViewIds.imagePreview).setImageURI(null as Uri?)
    }

    /**
     * Fails only when no photo is chosen and the issue text is empty; a blank issue field with a
     * chosen image still passes.
     */
    private fun isFormValid(): Boolean {
        if (imagePath == null) {
            if (findViewById<AppCompatEditText>(ViewIds.issueInput).getText().toString().isEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * Path of the processed image, set by the gallery and camera handlers. Non-null means
     * reportBug uploads it before sending.
     */
    private var imagePath: String? = null

    fun goBack(view: View?) {
        onBackPressed()
    }

    /**
     * Validates the form, shows the loading status and builds the request from the form, the
     * spinner fields and the last location. It then either uploads the image and sends the request
     * from the upload callback, or sends it at once.
     */
    fun reportBug(view: View?) {
        findViewById<EditText>(ViewIds.issueInput).setError(null)

        // issueApi is created only on the valid path. It is null when App.retrofit is null, and
        // the ?. calls below then skip the network call.
        val issueApi = if (isFormValid()) {
            showLoading(App.settings?.reportIssue!!.reporting)
            App.retrofit?.create(ReportIssueApi::class.java)

        } else {
            if (findViewById<AppCompatEditText>(ViewIds.issueInput).getText().toString().isEmpty()) {
                Toast.makeText(this, App.settings?.reportIssue!!.enterIssueOrAssetNo, Toast.LENGTH_LONG).show()
            }
            return
        }
        val reportRequest = ReportIssueRequest()

        var asset: AppCompatEditText = findViewById<AppCompatEditText>(ViewIds.issueInput)
        reportRequest.setIssue(asset.text.toString())
        var additional: AppCompatEditText = findViewById<AppCompatEditText>(ViewIds.additionalInfoInput)
        reportRequest.setAdditionalInfo(additional.text.toString())

        // The request carries only the short code of each pair, e.g. "Cr" for Critical. A spinner
        // with no selection sends null, which the backend refuses with its message.
        reportRequest.setSeverity(severity?.first)
        reportRequest.setCategory(category?.first)

        // With no last known location, both coordinates are "0"; otherwise the Double becomes
        // text, e.g. 48.85 gives "48.85". App.locationPrefs is read with !!.
        val latitudeText = when {
            App.locationPrefs!!.lastKnownLatLng != null -> App.locationPrefs!!.lastKnownLatLng!!.latitude.toString() + ""
            else -> "0"
        }
        reportRequest.setLatitude(latitudeText)

        val longitudeText = when {
            App.locationPrefs!!.lastKnownLatLng != null -> App.locationPrefs!!.lastKnownLatLng!!.longitude.toString() + ""
            else -> "0"
        }
        reportRequest.setLongitude(longitudeText)


        // Progress is ignored. Nothing is sent until the upload reports success.
        val listener = object : S3UploadTask.UploadListener {
            override fun onProgress(percent: Int) {
            }

            override fun onSuccess(imageUrl: String?) {
                reportRequest.setImageUrl(imageUrl)
                // The call is kept in reportCall so the request in flight stays reachable from the
                // activity.
                reportCall = issueApi?.reportIssue(reportRequest)
                reportCall?.enqueue(object : Callback<ApiResponse> {
                    override fun onFailure(call: Call<ApiResponse>, e: Throwable) {
                        showStatus(getString(R.string.internet_error), AnimationType.TRY_AGAIN)
                        dismissDialogDelayed(2000L)
                    }

                    override fun onResponse(call: Call<ApiResponse>, response: retrofit2.Response<ApiResponse>) {
                        // Any successful HTTP response shows the success status. The form is
                        // cleared and the screen closed only when the body's status equals 200.
                        if (response != null && response.isSuccessful) {
                            Logger.debug(response.body().toString() + "")
                            if ((response.body() != null) && (response.body()!!.status != null) && (response.body()!!.status == 200)) {
                                clearForm(null)
                                // The 2000 ms delay keeps the status visible before the dialog is
                                // dismissed and onBackPressed leaves the screen.
                                handler.postDelayed({ ->
                                    dismissDialog()
                                    onBackPressed()
                                }, 2000)
                            }
                            showStatus(App.settings?.reportIssue!!.issueSuccess, AnimationType.DONE)
                        } else {

                            // The parsed message is shown only when parseErrorMessage returns one,
                            // and the dialog is dismissed after 2000 ms either way.
                            val msg = parseErrorMessage(response)
                            if (null != msg)
                                showStatus(msg, AnimationType.TRY_AGAIN)
                            dismissDialogDelayed(2000L)
                        }
                    }
                })
            }

            // An upload failure sends no report; it shows the image-failed text and dismisses
            // after 1000 ms.
            override fun onFailure() {
                showStatus(App.settings?.bikeRental!!.imageFailed, AnimationType.TRY_AGAIN)
                dismissDialogDelayed(1000L)
            }
        }
        // The task gets the activity, the listener and the device's ANDROID_ID, and runs on the
        // file's path.
        if (imagePath != null) {
            val file = File(imagePath!!)
            val uploadTask = S3UploadTask(
                    this@ReportBugActivity,
                    listener, androidId)
            uploadTask.execute(file.path)
        } else {
            // Without a photo the image URL is an empty string, and the response handling matches
            // the upload branch.
            reportRequest.setImageUrl("")
            reportCall = issueApi?.reportIssue(reportRequest)
            reportCall?.enqueue(object : Callback<ApiResponse> {
                override fun onFailure(call: Call<ApiResponse>, e: Throwable) {
                    showStatus(getString(R.string.internet_error), AnimationType.TRY_AGAIN)
                    dismissDialogDelayed(2000L)
                }

                override fun onResponse(call: Call<ApiResponse>, response: retrofit2.Response<ApiResponse>) {
                    if (response != null && response.isSuccessful) {
                        Logger.debug(response.body().toString() + "")
                        if ((response.body() != null) && (response.body()!!.status != null) && (response.body()!!.status == 200)) {
                            clearForm(null)
                            handler.postDelayed({ ->
                                dismissDialog()
                                onBackPressed()
                            }, 2000)
                        }
                        showStatus(App.settings?.reportIssue!!.issueSuccess, AnimationType.DONE)
                    } else {

                        val msg = parseErrorMessage(response)
                        if (null != msg)
                            showStatus(msg, AnimationType.TRY_AGAIN)
                        dismissDialogDelayed(2000L)
                    }
                }
            })
        }
    }

    /**
     * Read from Settings.Secure on each access.
     */
    private val androidId: String
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID)

    /**
     * Resolves the picked URI to a file path, processes it into imagePath and shows the preview. A
     * null path from either step shows the selection-error snackbar. A missing intent throws at
     * the !! and the exception is caught and printed, which leaves imagePath at its old value.
     */
    private fun handleGalleryResult(data: Intent?) {
        try {
            val uri = data!!.data
            var fileUrl: String? = null
            if (uri != null) {
                fileUrl = FileUtils.getPath(this, uri)
            }
            imagePath = if (fileUrl != null) ImageUtils.processImage(fileUrl, false, false) else null
            if (imagePath != null) {
                findViewById<SimpleDraweeView>(ViewIds.imagePreview).setImageURI(Uri.fromFile(File(imagePath!!)))
            } else {
                showSnackbar(findViewById(ViewIds.issueInput), App.settings?.reportIssue!!.imgSelectionError)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the latest report call; each send replaces it.
     */
    private var reportCall: Call<ApiResponse>? = null

    /**
     * Only RESULT_OK results are handled, but the keyboard is hidden for every result. The camera
     * branch reads the file planned in cameraImagePath and shows the error when that file is
     * missing or processing returns null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                GALLERY_REQUEST_CODE -> handleGalleryResult(data)
                CAMERA_REQUEST_CODE -> if (cameraImagePath != null) {

                    if (File(cameraImagePath!!).exists()) {
                        imagePath = ImageUtils.processImage(cameraImagePath!!, false, true)
                        if (imagePath != null) {
                            findViewById<SimpleDraweeView>(ViewIds.imagePreview).setImageURI(Uri.fromFile(File(imagePath!!)))
                        } else {
                            showSnackbar(findViewById(ViewIds.issueInput), App.settings?.reportIssue!!.imgSelectionError)
                        }

                    } else {
                        showSnackbar(findViewById(ViewIds.issueInput), App.settings?.reportIssue!!.imgSelectionError)
                    }
                }
            }
        }
        hideKeyboard()
    }

    /**
     * The Up arrow runs onBackPressed, and the item still goes to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * These flags record which action asked for permission, so onPermissionGranted can resume it.
     */
    private var isPickingImage = false
    private var isScanningQr = false
    private var cameraUri: Uri? = null
    private val CAMERA_REQUEST_CODE = 101
    private val GALLERY_REQUEST_CODE = 102
    /**
     * Set by launchCamera before the camera starts, so onActivityResult can find the file written
     * there.
     */
    private var cameraImagePath: String? = null

    fun openQRScanner(view: View?) {
        // The flag is set before the check, so a permission prompt raised here resumes the scanner
        // once permission is granted.
        isScanningQr = true
        if (checkStoragePermission()) {
            BarcodeScannerSheet().show(getSupportFragmentManager(), "tag_scan_bike_number")
        }
    }

    fun selectImage(view: View?) {
        isPickingImage = true
        isScanningQr = false
        if (checkStoragePermission()) {
            // Passes CAMERA_REQUEST_CODE, which launchCamera uses as the camera's request code,
            // and no callback.
            showImageSourceDialog(CAMERA_REQUEST_CODE, null)
        }
    }

    /**
     * Lets showImageSourceDialog notify a caller after it starts the gallery or camera.
     */
    interface ImagePickCallback {
        fun onCameraChosen()
        fun onGalleryChosen()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Only broadcasts whose action equals this string reach qrReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(qrReceiver, IntentFilter("Goodbits.bloom.BikeNumber"))
    }

    /**
     * Item 0 opens the gallery and item 1 the camera with requestCode; the callback runs after the
     * launch. Cancel calls dismissDialog.
     */
    protected fun showImageSourceDialog(requestCode: Int, callback: ImagePickCallback?) {
        SimpleDialog.create(this)
                .setTitle(App.settings?.reportIssue!!.selectImage)
                .setItems(arrayOf(App.settings?.drivingLicense!!.pickFromGallery, App.settings?.drivingLicense!!.openCamera), object : OnDialogItemClickListener {
                    override fun onItemClick(simpleDialog: SimpleDialog, which: Int) {
                        when (which) {
                            0 -> {
                                openGallery()
                                callback?.onGalleryChosen()
                            }
                            1 -> {
                                launchCamera(requestCode)
                                callback?.onCameraChosen()
                            }
                        }
                    }
                })
                .setPositiveButton(App.settings?.common!!.strCancel) { dismissDialog() }
                .show()
    }

    /**
     * Rechecks permission, then clears both flags so that a later grant does not replay an earlier
     * action. It picks from MediaStore's internal images with GALLERY_REQUEST_CODE.
     */
    private fun openGallery() {
        if (!checkStoragePermission()) {
            return
        }
        isPickingImage = false
        isScanningQr = false
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI).setType("image/*"), GALLERY_REQUEST_CODE)
    }

    /**
     * Launch Camera
     */
    protected fun launchCamera(requestCode: Int) {
        // A null file leaves cameraUri and cameraImagePath null, so the camera gets no output
        // target and onActivityResult skips the camera branch.
        val imageFile = FileUtils.createImageFile()
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        cameraUri = if (imageFile == null) null else FileProvider.getUriForFile(this, "com.veldelia.yosemite" + ".provider", imageFile)
        cameraImagePath = imageFile?.path
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", false)
        startActivityForResult(intent, requestCode)
        Logger.debug("File : " + imageFile?.absolutePath)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked. On a denial, while the activity is alive, code 1001
        // (the code checkStoragePermission uses) shows the storage message and 123 shows the
        // camera message.
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted()

        } else if (!isFinishing() && !isDestroyed()) {
            if (requestCode == 1001) {
                showSnackbar(findViewById(ViewIds.imagePreview), getString(R.string.img_permission))
            } else if (requestCode == 123) {
                showSnackbar(findViewById(ViewIds.imagePreview), getString(R.string.img_permission_cam))
            }
        }

    }

    /**
     * Returns true only when storage is granted and GPS is on. Without storage it requests it with
     * code 1001; with storage but GPS off it opens location settings. Both of those cases return
     * false, so the caller stops until a later attempt.
     */
    private fun checkStoragePermission(): Boolean {
        if (PermissionHelper.isStorageGranted(this)) {
            if (!PermissionHelper.isGpsEnabled(this)) {
                PermissionHelper.openLocationSettings(this)
                return false
            } else {
                return true
            }
        } else {

            PermissionHelper.requestStorage(this, 1001)
            return false
        }
    }

    private fun onPermissionGranted() {
        // The check runs again because a grant may arrive while GPS is still off. The scanner flag
        // wins over the picking flag, and with neither flag set the gallery opens.
        if (checkStoragePermission() && !isFinishing() && !isDestroyed()) {
            if (isScanningQr) {
                BarcodeScannerSheet().show(getSupportFragmentManager(), "tag_scan_bike_number")
            } else if (isPickingImage) {
                // selectImage sets isPickingImage again and shows the source dialog.
                selectImage(null)
            } else {
                openGallery()
            }
        }

    }

    companion object
}
