/*
 * Shows a full-screen, transparent dialog that fetches the user's active rental, lists what is
 * owed and lets the user pay it. onViewCreated labels the views and calls loadOrderInfo, which
 * fills either orderId (one payment) or pendingIds with hasPendingId (several). The pay button
 * then takes one of two paths: sendRetryRequest calls payRental directly, or the card path runs
 * launchPayment, then launchCheckoutActivity, then onActivityResult, then checkTransactionStatus.
 * Each network callback returns early once the fragment is no longer added. Each one also ends by
 * dismissing the dialog, except where a step hands off to the next request.
 */
package com.veldelia.bloom.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import rental.RentalResponse
import app.plan.SimpleDialog
import com.google.gson.Gson
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings
import com.oppwa.mobile.connect.checkout.meta.CheckoutStorePaymentDetailsMode
import com.oppwa.mobile.connect.provider.Connect
import com.oppwa.mobile.connect.provider.Transaction
import com.oppwa.mobile.connect.provider.TransactionType
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.ViewIds
import api.ApiCallback
import app.api.ApiResponse
import app.api.HyperpayApi
import app.api.RentalApi
import app.api.WalletApi
import payment.CheckoutResponse
import payment.HyperPayStatusRequest as PaymentUpdateRequest
import payment.PaymentStatusResponse
import app.wallet.model.RentalRequest

class RetryPaymentFragment : DialogFragment() {

    /**
     * Cached so that onCreateView inflates the layout only once per fragment instance; later calls
     * return the same view.
     */
    private var rootView: View? = null
    /**
     * Built when the fragment is constructed. It is null when App.accessor.retrofit is null, and
     * then sendRetryRequest sends nothing while the progress bar stays shown.
     */
    private val service: WalletApi? = App.accessor.retrofit?.create(WalletApi::class.java)
    /**
     * Holds the most recent payRental call; each recursive sendRetryRequest replaces it.
     */
    private var pendingCall: Call<ApiResponse>? = null
    /**
     * Rental id sent to payRental, createCheckout and the 3-D Secure status update. It is set by
     * loadOrderInfo for one payment, or taken from the head of pendingIds when there are several.
     */
    var orderId: Int? = null
    var hasPendingId = false
    private lateinit var checkoutSettings: CheckoutSettings
    private var resourcePath: String? = null
    /**
     * Set by launchPayment and read later by configureCheckout, to pick the brand set, and by
     * checkTransactionStatus.
     */
    private var madaCard = false
    /**
     * Appended to by loadOrderInfo and shrunk by sendRetryRequest as each rental is paid.
     */
    val pendingIds = ArrayList<Int?>()
    /**
     * Empty until createCheckout succeeds. configureCheckout builds the checkout settings from it,
     * so the settings must not be created before that reply.
     */
    private var checkoutId = ""

    /**
     * A successful reply with at least one payment fills the shared state and writes the details
     * text. An unsuccessful reply, an empty payments list or a failure shows a toast and dismisses
     * the dialog.
     */
    private fun loadOrderInfo() {
        setLoading(true)
        // When retrofit is null the call is null, nothing is enqueued and the progress bar stays
        // visible.
        val callSync = App.accessor.retrofit?.create(RentalApi::class.java)?.getActiveRental()
        callSync?.enqueue(object : ApiCallback<RentalResponse>() {
            override fun onErrorCode(code: Int) {
                // A reply that arrives after the dialog was dismissed is dropped.
                if (!isAdded) return
                Toast.makeText(
                    activity,
                    App.accessor.settings?.internetError!!.somethingWentWrong,
                    Toast.LENGTH_LONG
                ).show()
                dismissAllowingStateLoss()
            }

            override fun onResult(response: Response<RentalResponse>?) {
                if (!isAdded) return
                val responseData = response?.body()
                if (response?.isSuccessful!! && responseData != null) {
                    if (responseData.data!!.payments!!.isNotEmpty()) {
                        // Exactly one payment fills orderId; two or more fill pendingIds instead
                        // and set hasPendingId, which sendRetryRequest and launchPayment read.
                        if ((responseData.data!!.payments?.size) == 1) {
                            hasPendingId = false
                            val payment = responseData.data!!.payments?.get(0)
                            orderId = payment?.rentalId
                            setLoading(false)
                            // Example: with chargeAmount "$12.50" and currency "EUR", the text
                            // becomes pendingPaymentAmount followed by two spaces and "EUR12.50".
                            // A null or empty amount leaves only the label and a trailing space.
                            requireView().findViewById<TextView>(ViewIds.detailsText).text =
                                App.accessor.settings!!.pendingPayment!!.pendingPaymentAmount + " " +
                                        (if ((payment?.chargeAmount?.length ?: 0) > 0) " " + payment?.chargeAmount?.replace(
                                            "$",
                                            App.accessor.prefs!!.currency
                                        ) else "")
                        } else {
                            var message =
                                App.accessor.settings!!.pendingPayment!!.pendingRentals
                            hasPendingId = true
                            responseData.data!!.payments!!.forEach {
                                pendingIds.add(it.rentalId)
                                // Example: with payments A charging "$5" and B with a null charge,
                                // and currency "EUR", the message becomes pendingRentals, then "A
                                // : EUR5", then "B : EUR 0" on separate lines.
                                val amount = if ((it.chargeAmount?.length
                                        ?: 0) > 0
                                ) it.chargeAmount?.replace(
                                    "$",
                                    App.accessor.prefs!!.currency
                                ) else
                                    App.accessor.prefs!!.currency + " 0"
                                message += "\n" + it.name + " : " + amount
                            }
                            setLoading(false)
                            requireView().findViewById<TextView>(ViewIds.detailsText).text =
                                message
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            App.accessor.settings?.internetError!!.somethingWentWrong,
                            Toast.LENGTH_LONG
                        ).show()
                        dismissAllowingStateLoss()
                    }
                } else {
                    Toast.makeText(
                        activity,
                        App.accessor.settings?.internetError!!.somethingWentWrong,
                        Toast.LENGTH_LONG
                    ).show()
                    dismissAllowingStateLoss()
                }
            }

            override fun onFailure(call: Call<RentalResponse>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(
                    activity,
                    App.accessor.settings?.internetError!!.somethingWentWrong,
                    Toast.LENGTH_LONG
                ).show()
                dismissAllowingStateLoss()
            }
        })
    }

    /**
     * Pays one rental per call. With several pending rentals it pays the head of the list, removes
     * it on success and calls itself again until the list is empty, then dismisses. Example: [7,
     * 9] pays 7, then 9, then closes. Any error reply or failure dismisses at once and leaves the
     * rest of the list unpaid.
     */
    private fun sendRetryRequest() {
        //hide payment button
        setLoading(true)
        if (hasPendingId) orderId = pendingIds.first()
        pendingCall = service?.payRental(RentalRequest(orderId.toString()))
        pendingCall?.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                if (!isAdded) return
                if (response.isSuccessful) {//success
                    Toast.makeText(activity, response.body()?.data?.message, Toast.LENGTH_LONG)
                        .show()
                    if (hasPendingId) {
                        // The list holds Int?, so this removes the first element equal to orderId
                        // rather than an index. A duplicated id is therefore paid once per
                        // occurrence.
                        pendingIds.remove(orderId)
                        if (pendingIds.isNotEmpty())
                            sendRetryRequest()
                        else
                            dismissAllowingStateLoss()
                    } else
                        dismissAllowingStateLoss()
                } else {// show the error
                    // The toast text comes from the server's error body through getErrorMessage.
                    Toast.makeText(activity, getErrorMessage(response), Toast.LENGTH_LONG).show()
                    dismissAllowingStateLoss()
                }
            }

            override fun onFailure(call: Call<ApiResponse>, e: Throwable) {
                if (!isAdded) return
                Toast.makeText(activity, App.accessor.settings?.internetError!!.somethingWentWrong, Toast.LENGTH_LONG)
                    .show()
                dismissAllowingStateLoss()
            }
        })
    }


    /**
     * Reads the error body as JSON into ApiResponse and returns its data message. A null response
     * or any parse exception yields the serverError text, while a body with no data yields null.
     * The body stream can be read only once, so this is called at most once per response.
     */
    private fun getErrorMessage(response: Response<*>?): String? {
        if (response == null) return App.accessor.settings?.internetError!!.serverError
        return try {
            val errorBody = Gson().fromJson(response.errorBody()?.string(), ApiResponse::class.java)
            errorBody.data?.message
        } catch (e: Exception) {
            e.printStackTrace()
            App.accessor.settings?.internetError!!.serverError
        }
    }

    /**
     * Swaps the two buttons for the progress bar and back. It uses requireView, so it throws if
     * called while the fragment has no view.
     */
    private fun setLoading(show: Boolean) {
        requireView().findViewById<AppCompatButton>(ViewIds.payButton).visibility =
            if (show) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatButton>(ViewIds.cancelButton).visibility =
            if (show) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * Index 0 starts the Visa/Master checkout and index 1 the mada checkout. The negative button
     * only closes the chooser, and the pay button stays visible because setLoading has not run
     * yet.
     */
    private fun showPaymentMethodChooser() {
        val cardsTypesList = arrayOf<CharSequence>(
            App.accessor.settings!!.paymentsAndPlans!!.hyperpayCardPopupVisaMaster,
            App.accessor.settings!!.paymentsAndPlans!!.hyperpayCardPopupMada
        )

        SimpleDialog.create(requireContext()).apply {
            // The chooser can then be closed only by picking an item or pressing cancel.
            setCancelable(false)
            setTitle(App.accessor.settings!!.paymentsAndPlans!!.hyperpaySelectCardBrand)
            setItems(cardsTypesList) { dialog, which ->
                when (which) {
                    0 -> launchPayment()//visa master
                    1 -> launchPayment(true)//mada
                }
            }
            setNegativeButton(App.accessor.settings!!.common!!.strCancel)
            show()
        }
    }

    /**
     * Requests a checkout id for the chosen card type and orderId. On success it opens the
     * checkout screen. An error reply or failure shows a toast and dismisses the dialog.
     */
    private fun launchPayment(mada: Boolean = false) {
        madaCard = mada
        //Get checkout id first
        setLoading(true)
        // With several pending rentals the checkout pays the head of the list, as sendRetryRequest does.
        if (hasPendingId) orderId = pendingIds.first()
        val callSync =
            App.accessor.retrofit?.create(HyperpayApi::class.java)?.createCheckout(mada, orderId?.toString(), false)
        // With no retrofit instance nothing is sent and the progress bar stays shown.
        if (callSync != null) {
            callSync.enqueue(object : Callback<CheckoutResponse> {
                override fun onResponse(
                    call: Call<CheckoutResponse>,
                    response: Response<CheckoutResponse>
                ) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // This throws if a successful reply carries no id.
                        checkoutId = response.body()?.data?.id!!
                        launchCheckoutActivity()
                    } else {
                        Toast.makeText(activity, getErrorMessage(response), Toast.LENGTH_LONG)
                            .show()
                        dismissAllowingStateLoss()
                    }
                }

                override fun onFailure(call: Call<CheckoutResponse>, t: Throwable) {
                    if (!isAdded) return
                    Log.d("error", t.toString())
                    Toast.makeText(
                        activity,
                        App.accessor.settings?.internetError!!.somethingWentWrong,
                        Toast.LENGTH_LONG
                    ).show()
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    /**
     * configureCheckout must run first because checkoutSettings is lateinit. onActivityResult
     * matches the request code 242 passed here.
     */
    private fun launchCheckoutActivity() {
        configureCheckout()
        startActivityForResult(
            checkoutSettings.createCheckoutActivityIntent(activity),
            242
        )
    }

    /**
     * The brands are either MADA alone or VISA then MASTER, and LinkedHashSet keeps that insertion
     * order. The provider mode, shopper result URL and store-payment-details mode are passed to
     * the SDK as fixed values.
     */
    private fun configureCheckout() {
        val availablePaymentBrands: MutableSet<String> = LinkedHashSet()
        if (madaCard) availablePaymentBrands.add("MADA") else {
            availablePaymentBrands.add("VISA")
            availablePaymentBrands.add("MASTER")
        }
        checkoutSettings =
            CheckoutSettings(checkoutId, availablePaymentBrands, Connect.ProviderMode.TEST)
        checkoutSettings.apply {
            this.shopperResultUrl = "com.veldelia.yosemite.retrypayment://callback"
            storePaymentDetailsMode = CheckoutStorePaymentDetailsMode.ALWAYS
        }
    }

    /**
     * sends the payment update request, it will be run async
     */
    fun checkTransactionStatus() {
        // Sends the stored resourcePath, madaCard and orderId as the status update. Both a success
        // and an error reply end with a toast and the dialog dismissed.
        setLoading(true)
        val callSync =
            App.accessor.retrofit?.create(HyperpayApi::class.java)?.update3dsPayment(
                PaymentUpdateRequest(
                    resourcePath,
                    madaCard,
                    orderId?.toString()
                )
            )
        if (callSync != null) {
            callSync.enqueue(object : Callback<PaymentStatusResponse> {
                override fun onResponse(
                    call: Call<PaymentStatusResponse>,
                    response: Response<PaymentStatusResponse>
                ) {
                    if (!isAdded) return
                    // The buttons are restored before the toast and dismissal.
                    setLoading(false)
                    if (response.isSuccessful) {//success
                        Toast.makeText(
                            activity!!,
                            response.body()?.result?.message,
                            Toast.LENGTH_LONG
                        ).show()
                        dismissAllowingStateLoss()
                    } else {
                        Toast.makeText(
                            activity,
                            getErrorMessage(response),
                            Toast.LENGTH_LONG
                        ).show()
                        dismissAllowingStateLoss()
                    }

                }

                override fun onFailure(call: Call<PaymentStatusResponse>, t: Throwable) {
                    if (!isAdded) return
                    Log.d("error", t.toString())
                    Toast.makeText(
                        activity,
                        App.accessor.settings?.internetError!!.somethingWentWrong,
                        Toast.LENGTH_LONG
                    ).show()
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 242 is the request code of the checkout activity
        if (requestCode == 242 && resultCode == CheckoutActivity.RESULT_COMPLETED) {
            // Extract the transaction result data from the intent.
            val transaction: Transaction? = data?.getParcelableExtra(
                CheckoutActivity.CHECKOUT_RESULT_TRANSACTION
            )
            // Stored in the field because checkTransactionStatus reads resourcePath rather than
            // taking it as a parameter.
            resourcePath = data?.getStringExtra(
                CheckoutActivity.CHECKOUT_RESULT_RESOURCE_PATH
            )
            // Only SYNC transactions trigger a status request here; any other transaction type
            // leaves the dialog open with pay and cancel shown again.
            if (transaction?.transactionType == TransactionType.SYNC) {
                checkTransactionStatus()
            } else setLoading(false)
        } else if (requestCode == 242) {
            // A cancelled or failed checkout shows pay and cancel again.
            setLoading(false)
        }
    }

    /**
     * Inflates through the activity's layout inflater on the first call only, reusing rootView
     * afterwards.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (rootView == null)
            rootView = requireActivity().layoutInflater.inflate(R.layout.dialog_retry_payment, container, false)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // The window fills the screen, and the fully transparent background lets only the
            // layout's own drawing show.
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.argb(0, 0, 0, 0)))
        }
    }

    /**
     * Labels come from App.accessor.settings, which must be loaded beforehand because each access
     * is forced with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.titleText).text =
            App.accessor.settings!!.pendingPayment!!.paymentPending
        val payBtn = requireView().findViewById<AppCompatButton>(ViewIds.payButton)
        payBtn.text = App.accessor.settings!!.common!!.strPay
        val cancelBtn = requireView().findViewById<AppCompatButton>(ViewIds.cancelButton)
        cancelBtn.text = App.accessor.settings!!.common!!.strCancel
        // loadOrderInfo hides both buttons until its reply arrives, so a click cannot reach a pay
        // path before orderId or pendingIds is filled.
        loadOrderInfo()
        payBtn.setOnClickListener {
            // Any gateway value other than "H" pays through payRental, and "H" opens the card
            // chooser.
            if (App.accessor.prefs!!.paymentGateway != "H")
                sendRetryRequest()
            else
                showPaymentMethodChooser()
        }
        cancelBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Any exception thrown by the superclass call is printed and swallowed, so the dialog carries
     * on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
        } catch (error: Exception) {
            print("errror in doalod $error")
            error.stackTrace
        }
    }

    companion object {
        /**
         * Returns a fresh instance with no arguments; its state is filled only later by
         * loadOrderInfo.
         */
        fun create(): RetryPaymentFragment {
            return RetryPaymentFragment()
        }
    }
}
