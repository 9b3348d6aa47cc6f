/*
 * Presents a bottom sheet that collects a Stripe card in two steps: Next validates the card widget
 * and swaps the card layout for a billing address form, and Add card builds a Stripe Address from
 * that form and passes the widget's card params to listener. Address search sends each text change
 * to PlaceSearch, fills placesAdapter with the predictions, and reverse-geocodes a chosen place
 * into the form fields. View lookups go through findCachedView, whose cache onDestroyView empties.
 * Close, cancel, collapse and a successful save all call onDismissed and then dismiss the sheet.
 */
package com.veldelia.bloom.fragments

import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager
import app.adapter.PlacePredictionAdapter
import app.location2.PlaceSearch
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import com.stripe.android.model.Address
import com.stripe.android.model.CardParams
import com.stripe.android.view.CardMultilineWidget
import ui.ViewIds
import java.util.Locale

class AddCardSheetFragment : BottomSheetDialogFragment() {

    /**
     * Maps view ids to views of the current view hierarchy. A miss is never stored, because
     * getOrPut leaves the lambda through a non-local return when view or findViewById gives null,
     * so that id is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() = viewCache.clear()

    // Returns the view with the given id, caching it once found.
    fun findCachedView(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return viewCache.get(id) }

    interface AddCardListener {
        fun onCardSaved(cardParams: CardParams)
        fun onDismissed()
    }

    var listener: AddCardListener? = null
    private var sheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the theme is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_card_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted because the sheet container that holds BottomSheetBehavior is the view's parent,
        // and it is reached only once the view is attached inside the dialog. A peek height of 0
        // means STATE_COLLAPSED is the fully lowered sheet, which the callback treats as closing.
        view.post {
            val parent = view.parent
            sheetBehavior = BottomSheetBehavior.from(parent as View)
            sheetBehavior?.addBottomSheetCallback(sheetCallback)
            sheetBehavior?.setPeekHeight(0)
            sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        // Runs right away, before the posted block, because it uses only views inside this
        // fragment's own layout.
        setupViews()
    }

    // Collapsing the sheet closes the dialog.
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Reaching STATE_COLLAPSED (the sheet dragged down to its zero peek height) counts as a
        // close: the listener is notified first, then the sheet is dismissed.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                listener?.onDismissed()
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    /**
     * bindTexts runs first, so a null settings section throws here, uncaught, before any listener
     * is attached. placesAdapter is created after the item-click listener is registered, which
     * works because the listener reads it with !! only when an item is clicked.
     */
    private fun setupViews() {

        bindTexts()
        (findCachedView(ViewIds.closeIcon) as ImageView).setOnClickListener {
            listener?.onDismissed()
            dismissAllowingStateLoss()
        }
        (findCachedView(ViewIds.cancelIcon) as ImageView).setOnClickListener {
            listener?.onDismissed()
            dismissAllowingStateLoss()
        }
        (findCachedView(ViewIds.cardInputWidget) as CardMultilineWidget).setShouldShowPostalCode(false)
        (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).threshold = 4
        (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).addTextChangedListener(addressWatcher)
        (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).setOnItemClickListener { _, _, position, _ ->
            val predictions = placesAdapter!!.suggestions
            // suggestions can be null, and selected is then null too. The text is then set to
            // null, and the handler stops at the placeId check.
            val selected = predictions?.get(position)

            (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).setText(selected?.getFullText(null))
            (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).setSelection((findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).text.length)

            // setText above fires addressWatcher, so the full chosen text is sent as a new
            // prediction query. Without a place id, the form is left as it is.
            val placeId = selected?.placeId ?: return@setOnItemClickListener

            PlaceSearch.fetchPlaceDetails(placeId, object : PlaceSearch.PlaceDetailsListener {
                override fun onPlace(place: Place) {
                    fillAddressFromLatLng(place.latLng, selected.getPrimaryText(null).toString())
                }
            })
        }

        placesAdapter = PlacePredictionAdapter(requireContext())
        (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).setAdapter(placesAdapter)

        (findCachedView(ViewIds.nextButton) as AppCompatButton).setOnClickListener {
            try {
                // The full widget check gates the move to the billing step. If it fails, the
                // settings card notExist text is shown in a toast. Any exception, including one
                // from a null settings section, is only printed, and the layouts stay as they are.
                if ((findCachedView(ViewIds.cardInputWidget) as CardMultilineWidget).validateAllFields()) {
                    (findCachedView(ViewIds.cardDetailsLayout) as LinearLayout).visibility = View.GONE
                    (findCachedView(ViewIds.billingAddressLayout) as LinearLayout).visibility = View.VISIBLE
                } else {
                    Toast.makeText(
                        context,
                        App.accessor.settings?.card!!.notExist,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                System.out.print(e)
            }
        }

        (findCachedView(ViewIds.addCardButton) as AppCompatButton).setOnClickListener {
            try {
                // Empty inputs become empty strings, not nulls, in the Address.
                val addressLine1 = (findCachedView(ViewIds.addressLine1Input) as TextInputEditText).text.toString()
                val addressLine2 = (findCachedView(ViewIds.addressLine2Input) as TextInputEditText).text.toString()
                val state = (findCachedView(ViewIds.stateInput) as TextInputEditText).text.toString()
                val country = (findCachedView(ViewIds.countryInput) as TextInputEditText).text.toString()
                val zipcode = (findCachedView(ViewIds.zipCodeInput) as TextInputEditText).text.toString()
                val address = Address(country = country, line1 = addressLine1, line2 = addressLine2, postalCode = zipcode, state = state)
                (findCachedView(ViewIds.cardInputWidget) as CardMultilineWidget).paymentMethodBillingDetailsBuilder?.setAddress(address)

                // This step checks only the card number again. The full field check ran on Next.
                if ((findCachedView(ViewIds.cardInputWidget) as CardMultilineWidget).validateCardNumber()) {
                    // A null cardParams makes !! throw. The exception is caught and printed, and
                    // the sheet stays open without calling the listener.
                    listener?.onCardSaved((findCachedView(ViewIds.cardInputWidget) as CardMultilineWidget).cardParams!!)
                    listener?.onDismissed()
                    dismissAllowingStateLoss()
                } else {
                    Toast.makeText(
                        context,
                        App.accessor.settings?.card!!.notExist,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                System.out.print(e)
            }
        }

        (findCachedView(ViewIds.clearSearchIcon) as ImageView).setOnClickListener {
            (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).clearListSelection()
            (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).setText("")
        }
    }

    /**
     * Created in setupViews. It stays null before that, so the watcher's safe call drops any
     * predictions that arrive first.
     */
    var placesAdapter: PlacePredictionAdapter? = null
        private set

    private val addressWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // The clear icon is shown exactly while the search text is non-empty.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            (findCachedView(ViewIds.clearSearchIcon) as ImageView).visibility =
                if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(s: Editable?) {
            // Queries on every change, whatever the text length. The threshold of 4 only governs
            // when the dropdown appears. Each result list replaces the adapter's items.
            PlaceSearch.findPredictions(
                s.toString(),
                object : PlaceSearch.PredictionListener {
                    override fun onPredictions(predictions: ArrayList<AutocompletePrediction>) {
                        placesAdapter?.setItems(predictions)
                    }
                }
            )
        }
    }

    /**
     * Fills the billing fields from the first reverse-geocoding result for a place. latLng!! and
     * the !! on the result list both throw into the catch below, which only prints the error.
     */
    private fun fillAddressFromLatLng(latLng: LatLng?, subAddress: String) {
        val geoCoder = Geocoder(requireContext(), Locale.getDefault())
        try {
            // Asks for at most one result; a missing position or result list is caught as well.
            val addresses: List<android.location.Address> = geoCoder.getFromLocation(latLng!!.latitude, latLng.longitude, 1)!!

            if (addresses.isNotEmpty()) {
                (findCachedView(ViewIds.addressLine1Input) as TextInputEditText).setText(subAddress)
                // Each geocoded part is written only when present. A null part leaves the user's
                // existing input in place rather than clearing it.
                if (addresses[0].postalCode != null) {
                    (findCachedView(ViewIds.zipCodeInput) as TextInputEditText).setText(addresses[0].postalCode)
                }
                if (addresses[0].subLocality != null) {
                    (findCachedView(ViewIds.addressLine2Input) as TextInputEditText).setText(addresses[0].subLocality)
                } else if (addresses[0].locality != null) {
                    (findCachedView(ViewIds.addressLine2Input) as TextInputEditText).setText(addresses[0].locality)
                }
                if (addresses[0].adminArea != null) {
                    (findCachedView(ViewIds.stateInput) as TextInputEditText).setText(addresses[0].adminArea)
                }
                if (addresses[0].countryName != null) {
                    (findCachedView(ViewIds.countryInput) as TextInputEditText).setText(addresses[0].countryName)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the title, Next label and field hints from App.accessor.settings. Every !! requires the
     * paymentsAndPlans and card sections to be non-null.
     */
    private fun bindTexts() {
        (findCachedView(ViewIds.cardDetailsTitle) as TextView).text =
            App.accessor.settings?.paymentsAndPlans!!.cardDetails
        (findCachedView(ViewIds.nextButton) as AppCompatButton).text =
            App.accessor.settings?.paymentsAndPlans!!.next

        (findCachedView(ViewIds.addressSearchInput) as AutoCompleteTextView).hint =
            App.accessor.settings?.card!!.searchAdd
        (findCachedView(ViewIds.addressLine1Input) as TextInputEditText).hint =
            App.accessor.settings?.card!!.addLine1
        (findCachedView(ViewIds.addressLine2Input) as TextInputEditText).hint =
            App.accessor.settings?.card!!.addLine2
        (findCachedView(ViewIds.stateInput) as TextInputEditText).hint =
            App.accessor.settings?.card!!.state
        (findCachedView(ViewIds.countryInput) as TextInputEditText).hint =
            App.accessor.settings?.card!!.country
        (findCachedView(ViewIds.zipCodeInput) as TextInputEditText).hint =
            App.accessor.settings?.card!!.zipCode

    }

    /**
     * Any exception from showing the dialog is printed, and the sheet is then simply not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any exception from dismissing is printed and not rethrown, so callers continue as if the
     * dismiss had happened.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
