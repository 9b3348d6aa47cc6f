/*
 * Shows a bottom-sheet summary of a finished rental and collects a star rating and optional review
 * for it. The host assigns `rental`, `vehicle`, `isMultiRental`, `vehicles`, `rentals` and
 * `listener` before the view is created. `onViewCreated` then fills labels from app settings and
 * calls `bindSummary`, which renders the first rental item and wires the click handlers. A user
 * change on the rating bar opens a review dialog that stores the text in `review`. Submitting or
 * closing hands a `RateRideRequest` to the listener, which decides what happens next.
 */
package com.veldelia.bloom.fragments

import app.adapter.RentalSummaryAdapter
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RateRideRequest
import app.api.RentalItem
import app.api.RentalStatusResponse
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import app.device.LockDevice
import units.UnitSystem
import app.util.CardBrandNames
import util.ExternalIntents
import app.util.GeoUtils
import app.util.LocationUtils
import util.DisplayHelper
import ui.ViewIds

/**
 * The sheet is locked open: `setCancelable(false)` blocks back and outside-touch dismissal,
 * `peekHeight` is 0, and any drag snaps back to expanded, so the close icon and submit button are
 * the only ways out.
 */
class RentalSummaryDialogFragment() : BottomSheetDialogFragment() {

    /**
     * Read once in `bindSummary` during `onViewCreated`, so it must be set before the view is
     * created; if it is null or has no items, nothing is bound.
     */
    var rental: RentalStatusResponse? = null

    /**
     * Stays null until the posted `setupBottomSheet` runs after view creation.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    var listener: RentalActionListener? = null
    interface RentalActionListener {
        fun onReviewSubmitted(rate: RateRideRequest)
        fun onRentalCancelled(rate: RateRideRequest)
    }

    /**
     * When null, the vehicle type label falls back to "bike".
     */
    var vehicle: LockDevice? = null
    var isMultiRental = false

    /**
     * Last review text accepted by `submitReview`; it is sent with both the rating request and the
     * cancel request, and may be null.
     */
    private var review: String? = null
    /**
     * Rating captured on the last Submit press in the review dialog; 0 means none, which
     * `restoreRating` treats as nothing to restore.
     */
    private var reviewRating: Float = 0f

    /**
     * Read only when the multi-rental details dialog opens, so they can be filled any time before
     * that click.
     */
    var vehicles = ArrayList<LockDevice>()
    var rentals = ArrayList<RentalStatusResponse>()

    /**
     * Forcing EXPANDED on STATE_DRAGGING cancels every user drag, which keeps the sheet from being
     * pulled down.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Keep the sheet expanded as soon as the user starts dragging it
                BottomSheetBehavior.STATE_DRAGGING -> {

                    try {

                        behavior?.state = BottomSheetBehavior.STATE_EXPANDED


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_rental_summary, container, false)

    /**
     * An Exception thrown while dismissing is printed and not rethrown, so callers never see it.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as `dismiss`: an Exception from showing is printed and swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Both settings sections must be non-null, or `!!` throws before anything is bound.
        val extra = App.accessor.settings!!.extra!!
        val bikeRental = App.accessor.settings!!.bikeRental!!


        requireView().findViewById<AppCompatTextView>(ViewIds.txtDone).setText(extra.done)
        requireView().findViewById<TextView>(ViewIds.txtRateRideTitle).setText(bikeRental.rateRideTitle)
        requireView().findViewById<TextView>(ViewIds.txtAdTitle).setText(bikeRental.etrikeAdTitle)
        requireView().findViewById<TextView>(ViewIds.txtAdBody).setText(bikeRental.etrikeAdBody)
        requireView().findViewById<Button>(ViewIds.btnAd).setText(bikeRental.etrikeAdButton)

        setCancelable(false)

        // Posted so the view is already inside the dialog's sheet container, whose parent
        // `BottomSheetBehavior.from` reads.
        view.post {
            setupBottomSheet(view)
        }

        bindSummary()
    }


    private fun bindSummary() {
        // Only the first rental item is displayed.
        val item = rental?.rentalItems?.firstOrNull() ?: return

        requireView().findViewById<AppCompatTextView>(ViewIds.txtVehicleType).setText(if(vehicle == null) {
            CardBrandNames.displayName("bike")
        } else {
            // Any asset type containing "e-scooter" collapses to that one key, e.g.
            // "e-scooter-pro" shows as "e-scooter"; otherwise the raw type is used.
            CardBrandNames.displayName(if (vehicle?.assetType!!.contains("e-scooter")) "e-scooter" else vehicle?.assetType!!)
        })


        requireView().findViewById<AppCompatTextView>(ViewIds.txtBikeName).setText(item.bikeName!!)
        requireView().findViewById<AppCompatTextView>(ViewIds.txtDuration).setText(String.format("%s", item.duration))

        // The "$" sign is swapped for the user's currency, e.g. "$2.50" with currency "€" becomes
        // "€2.50", and then stripped again to parse 2.50 > 0.
        val charge = (item.chargeAmount ?: "")
            .replace("$", App.accessor.prefs!!.currency)
        // A null or empty charge counts as nothing charged.
        if ((charge.replace( App.accessor.prefs!!.currency, "").toDoubleOrNull() ?: 0.0) > 0) {
            // The payment method shows the wallet label or a masked card number ending in `last4`;
            // with neither, the layout's own text stays.
            if (rental?.isWalletPayment!!) {
                requireView().findViewById<TextView>(ViewIds.txtPaymentMethod).setText(App.accessor.settings!!.appWallet!!.paidByWallet)
            } else {
                if (!rental?.last4.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(ViewIds.txtPaymentMethod).setText("xxxx xxxx xxxx ${rental?.last4}")
                }
            }
        }else {
            requireView().findViewById<TextView>(ViewIds.txtPaymentCost).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.txtPaymentMethod).visibility = View.GONE
        }
        // Multi-rental hides the single cost and shows a tappable total that opens the per-rental
        // details list.
        if(isMultiRental) {
            requireView().findViewById<TextView>(ViewIds.txtPaymentCost).visibility = View.GONE

            requireView().findViewById<TextView>(ViewIds.txtMultiRentalCost).apply {
                text = App.accessor.settings!!.multiRental!!.multiRentalCost
                visibility = View.VISIBLE
                setOnClickListener(::onDetailsClick)
            }
        }else{
            val str: String
            // Unpaid systems show the free label; paid ones format `chargeAmount` into
            // `history_rent_text`, strip HTML with `Html.fromHtml`, then swap "$" for the
            // currency.
            if (!App.accessor.prefs!!.isCurrentSystemIsPaid) {
                str = "${(App.accessor.settings!!.extra!!.textPaymentCards)}: ${App.accessor.settings!!.common!!.textFree}"
            }else{
                val format = getString(R.string.history_rent_text)
                str = "${(App.accessor.settings!!.extra!!.textPaymentCards)}: ${Html.fromHtml(String.format(format, item.chargeAmount)).toString().replace("$",App.accessor.prefs!!.currency)}"
            }
            requireView().findViewById<TextView>(ViewIds.txtPaymentCost).text = str
        }

        if (App.accessor.prefs!!.currentSystemImage.length>0){
            requireView().findViewById<SimpleDraweeView>(ViewIds.imgSystem).setImageURI(Uri.parse(App.accessor.prefs!!.currentSystemImage))
        }else{
            // Without a system image URL, a Fresco "res" URI built from the drawable's resource id
            // loads the bundled logo.
            requireView().findViewById<SimpleDraweeView>(ViewIds.imgSystem)
                .setImageURI(Uri.Builder().scheme("res").path(R.drawable.yosemite_green.toString()).build())
        }

        // A server-supplied distance is shown as is; otherwise it is computed from the "lat,lng"
        // strings, which also overwrites the duration label.
        if (item.distance == null) {
            showDistance(item.startLocation!!, item.endLocation!!)
        }else{
            requireView().findViewById<AppCompatTextView>(ViewIds.txtDistance).setText(item.distance)
        }

        // Coordinates come from "lat,lng" strings; a parse or geocoding failure is printed and
        // leaves the route label unchanged.
        try {
            val start = LocationUtils.getPlaceName(
                requireContext(),
                item.startLocation!!.split(",")[0].toDouble(),
                item.startLocation!!.split(",")[1].toDouble()
            )
            val end = LocationUtils.getPlaceName(
                requireContext(),
                item.endLocation!!.split(",")[0].toDouble(),
                item.endLocation!!.split(",")[1].toDouble()
            )
            // Commas in place names become spaces, so the arrow reads as the only separator
            // between start and end.
            val start_formatted  = start.replace(",", " ")
            val end_formatted = end.replace(",", " ")
            val rightArrow = String(Character.toChars(0x27A1))
            requireView().findViewById<TextView>(ViewIds.txtRoute).text = "$start_formatted $rightArrow $end_formatted"
        }catch (e: Exception){
           e.printStackTrace()
        }

        // The handlers capture `item`, so later clicks use the rental id bound here.
        requireView().findViewById<RelativeLayout>(ViewIds.layoutSubmitRating).setOnClickListener {
            onRatingClick(item, it)
        }
        requireView().findViewById<ImageView>(ViewIds.imgClose).setOnClickListener {
            onRentClick(item, it)
        }

        val adContents = rental?.adContents
        // The ad block is hidden unless it has a name; the title shows the name and the body shows
        // `phone`.
        if (adContents == null || adContents.name.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(ViewIds.layoutAd).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(ViewIds.txtAdTitle).text = adContents.name
            requireView().findViewById<TextView>(ViewIds.txtAdBody).text = adContents.phone

            // With no URL, the ad button keeps no click handler.
            if (!adContents.url.isNullOrEmpty()) {
                requireView().findViewById<Button>(ViewIds.btnAd).setOnClickListener {
                    onContactClick(it)
                }
            }
        }


        // Programmatic `setRating` calls report fromUser false, so only user taps open the review
        // dialog.
        requireView().findViewById<RatingBar>(ViewIds.ratingBar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            onRatingChanged(ratingBar, rating, fromUser)
        }
    }

    private fun onDetailsClick(view: View) {
        showDetailsDialog()
    }

    private fun onRatingClick(item: RentalItem, view: View) {
        // A rating of 0 is rejected with a toast; any positive rating is submitted.
        if (requireView().findViewById<RatingBar>(ViewIds.ratingBar).rating > 0) {
            submitRating(item.rentalId!!)
        }else{
            val bikeRental = App.accessor.settings!!.bikeRental!!
            Toast.makeText(context, bikeRental.ratingError, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The close icon reports the rental as cancelled with rating -1, passing along any stored
     * review.
     */
    private fun onRentClick(item: RentalItem, view: View) {
        listener?.onRentalCancelled(RateRideRequest(item.rentalId!!,
            -1, review, isMultiRental))
    }

    private fun onContactClick(view: View) {
        // `ExternalIntents.launch` runs only when the ad still has a URL.
        rental?.adContents?.url?.let {
            ExternalIntents.launch(requireActivity(), it)
        }
    }

    private fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        if (fromUser) {
            showReviewDialog(rating)
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private fun highlightText(
        mainText: String,
        specificText: String,
        sizeInPx: Int
    ): SpannableString {
        // Only the first match is sized, e.g. in "3 min" the text "min" starts at 2, giving a span
        // of 2 to 5.
        val start = mainText.indexOf(specificText)
        val spannable = SpannableString(mainText)
        // The single-argument AbsoluteSizeSpan takes pixels.
        spannable.setSpan(
            AbsoluteSizeSpan(sizeInPx),
            start,
            start + specificText.length,
            0
        )
        return spannable
    }

    /**
     * The rating is truncated, e.g. 3.5 stars is sent as 3.
     */
    private fun submitRating(id: Int) {
        listener?.onReviewSubmitted(
            RateRideRequest(
                id,
                requireView().findViewById<RatingBar>(ViewIds.ratingBar).rating.toInt(),
                review, isMultiRental
            )
        )
    }

    private fun showDistance(start: String, end: String) {
        val startLat = start.split(",")[0].toDouble()
        val startLng = start.split(",")[1].toDouble()
        val endLat = end.split(",")[0].toDouble()
        val endLng = end.split(",")[1].toDouble()
        val distance = GeoUtils.distanceBetween(startLat,startLng,endLat,endLng,GeoUtils.earthRadius())
        // The distance is treated as metres: metric multiplies by 0.001 for km, imperial by
        // 3.28084 for feet.
        var displayDistance = unitFactor() * distance
        var displayUnit = distanceUnit()
        // Example: 200 m is 656.2 ft, over 500, so it shows as 0.124 mi, then ceil gives "1 mi";
        // in metric 0.2 km ceils to "1 km".
        if (distanceUnit() == "ft" && displayDistance > 500.0) {
            // Long imperial distances are shown in miles
            displayDistance = 0.000621371 * distance
            displayUnit = "mi"
        }

        // Walking time at 84 metres a minute.
        val timeInMinutes = Math.ceil(distance) / 84

        // Labels are written as "<number> <unit>" so that the `split(" ")[1]` below picks the
        // unit, which is then shrunk to 12sp in pixels.
        requireView().findViewById<AppCompatTextView>(ViewIds.txtDistance).setText("${Math.ceil(displayDistance).toInt()} ${displayUnit}")
        requireView().findViewById<AppCompatTextView>(ViewIds.txtDuration).setText("${Math.ceil(timeInMinutes).toInt()} min")
        requireView().findViewById<AppCompatTextView>(ViewIds.txtDistance).setText(highlightText(
            requireView().findViewById<AppCompatTextView>(ViewIds.txtDistance).text.toString(),
            requireView().findViewById<AppCompatTextView>(ViewIds.txtDistance).text.toString().split(" ")[1],
            DisplayHelper.spToPx(12)))
        requireView().findViewById<AppCompatTextView>(ViewIds.txtDuration).setText(highlightText(
            requireView().findViewById<AppCompatTextView>(ViewIds.txtDuration).text.toString(),
            requireView().findViewById<AppCompatTextView>(ViewIds.txtDuration).text.toString().split(" ")[1],
            DisplayHelper.spToPx(12)))

    }

    /**
     * `UnitSystem.valueOf` throws `IllegalArgumentException` if the stored unit name matches no
     * enum constant.
     */
    private fun unitFactor(): Double {
        return if (UnitSystem.valueOf(App.accessor.prefs!!.systemUnit) == UnitSystem.METRIC) {
            0.001
        } else {
            3.28084 // Convert to feet as the base system is metric
        }
    }
    /**
     * Must agree with `unitFactor`: "ft" is what triggers the mile switch in `showDistance`.
     */
    private fun distanceUnit(): String {
        return if (UnitSystem.valueOf(App.accessor.prefs!!.systemUnit) == UnitSystem.METRIC) {
            "km"
        } else {
            "ft"
        }
    }
    private fun setupBottomSheet(view: View) {

        // The fragment's root is inside the dialog's sheet container; its parent must carry the
        // `BottomSheetBehavior`, or `from` throws.
        behavior = BottomSheetBehavior.from(view.parent as View)

        behavior?.addBottomSheetCallback(bottomSheetCallback)
        // A peek height of 0 together with the drag callback leaves expanded as the only resting
        // state.
        behavior?.peekHeight = 0

        behavior?.state = BottomSheetBehavior.STATE_EXPANDED

    }

    /**
     * A plain `Dialog` lists every entry of `vehicles` and `rentals` through
     * `RentalSummaryAdapter`; the Done button only closes it.
     */
    private fun showDetailsDialog() {
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dialog_multirental_summary_details)

        val txt_head = dialog.findViewById(R.id.txt_head) as TextView
        val listMultiRentals = dialog.findViewById(R.id.list_multi_rentals) as RecyclerView?
        val btnDone = dialog.findViewById(R.id.buttonDone) as Button

        txt_head.setText(App.accessor.settings!!.multiRental!!.rentalDetails)
        btnDone.setText(App.accessor.settings!!.multiRental!!.multiOkGotIt)

        val adapter = RentalSummaryAdapter(requireContext(), vehicles, rentals)
        listMultiRentals?.adapter = adapter


        btnDone.setOnClickListener{ v ->

            dismissDialog(dialog,v)

        }

        dialog.show()

        // The transparent background lets the layout's own rounded shape show instead of the
        // default window frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.argb(0, 0, 0, 0)))
    }

    private fun dismissDialog(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    /**
     * The dialog's bar is preset to the tapped rating, and any earlier review text is prefilled so
     * it can be edited.
     */
    private fun showReviewDialog(rating: Float) {
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dialog_multirental_review)

        val ratingBar = dialog.findViewById(R.id.ratingBar) as RatingBar
        val reviewInput = dialog.findViewById(R.id.edt_review) as AppCompatEditText
        val btnCancel = dialog.findViewById(R.id.buttonCancel) as Button
        val btnSubmit = dialog.findViewById(R.id.buttonSubmit) as Button


        btnSubmit.setText(App.accessor.settings!!.common!!.textSubmit)
        btnCancel.setText(App.accessor.settings!!.common!!.strCancel)


        reviewInput.setHint(App.accessor.settings!!.bikeRental!!.reviewHint)
        ratingBar.setRating(rating)
        if(!review.isNullOrEmpty()){
            reviewInput.setText(review)
        }

        btnCancel.setOnClickListener{ v ->

            restoreRating(dialog,v)

        }

        // Submit passes the rating captured when the dialog opened, not the dialog bar's current
        // value.
        btnSubmit.setOnClickListener{ v ->

            submitReview(reviewInput, rating, dialog, v)

        }

        dialog.show()

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.argb(0, 0, 0, 0)))
    }

    /**
     * Cancel puts the main bar back to the last submitted rating; with none yet, the new tap stays
     * on the bar.
     */
    private fun restoreRating(dialog: Dialog, v: View) {
        if (reviewRating != 0f) requireView().findViewById<RatingBar>(ViewIds.ratingBar).setRating(reviewRating)
        dialog.dismiss()
    }

    private fun submitReview(
        edt_content: AppCompatEditText,
        rating: Float,
        dialog: Dialog,
        v: View
    ) {
        // Clears any earlier error before checking again.
        edt_content.setError(null)
        // Stored even when the text turns out to be empty, so a later Cancel restores this rating.
        reviewRating = rating
        val reviewText = edt_content.text.toString().trim()
        // Whitespace-only input counts as empty: the error is shown and the dialog stays open.
        if (reviewText.isNotEmpty()) {
            review = reviewText
            dialog.dismiss()
        }else{
            val bikeRental = App.accessor.settings!!.bikeRental!!
            edt_content.setError(bikeRental.reviewError)
        }
    }
}
