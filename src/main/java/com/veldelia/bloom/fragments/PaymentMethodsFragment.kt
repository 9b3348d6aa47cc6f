/*
 * Every call goes through WalletApi on App.retrofit. loadCards fetches the list, and showCards
 * rebinds the RecyclerView with a fresh adapter whose item actions lead to selectCard and
 * confirmDelete. Setting the default card returns the updated list, which is shown directly, while
 * deleting and adding use reloadOnSuccess, which toasts and fetches the list again. Adding a card
 * takes two steps: Stripe turns the card params into a payment method, then its id is posted to
 * the backend, and the PaymentCallback hears onComplete only after that succeeds. Every outcome is
 * reported as a long toast.
 */
package com.veldelia.bloom.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CardListAdapter
import app.api.ApiResponse
import app.api.WalletApi
import app.location.BaseActivity
import app.plan.CardListItemView
import app.plan.SimpleDialog
import app.wallet.model.CardItem
import app.wallet.model.CardRequest
import app.wallet.model.CardResponse
import app.wallet.model.PaymentMethodRequest
import app.wallet.model.WalletCardDetails
import callback.PaymentCallback
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.ViewIds

/**
 * The rider's saved cards (PaymentsActivity's page): selecting one makes it the default, deleting
 * one removes it, and a card added through AddCardSheetFragment is saved with the backend, after
 * which the callback is told.
 */
class PaymentMethodsFragment : Fragment() {

    private var callback: PaymentCallback? = null
    /**
     * onResume clears this flag, so one request opens the sheet once rather than on every return
     * to the page.
     */
    private var openOnResume = false
    /**
     * Null when App.retrofit is null. Each call below is then skipped through the safe call, with
     * no message.
     */
    private val service = App.retrofit?.create(WalletApi::class.java)

    fun setCallback(callback: PaymentCallback) {
        this.callback = callback
    }

    /** Opens the add-card sheet when the page next shows. */
    fun setOpenOnResume(open: Boolean) {
        openOnResume = open
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payment_methods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(ViewIds.addCardButton).apply {
            text = App.settings?.common?.txtAdd
            setOnClickListener { showAddCard() }
        }
        loadCards()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before showing, so a later resume does not open a second sheet.
        if (openOnResume) {
            openOnResume = false
            showAddCard()
        }
    }

    private fun loadCards() {
        service?.getWalletCardData()?.enqueue(object : Callback<WalletCardDetails> {
            override fun onResponse(call: Call<WalletCardDetails>, response: Response<WalletCardDetails>) {
                // A missing body or card list shows an empty list rather than an error.
                if (response.isSuccessful) showCards(response.body()?.data?.cardData.orEmpty()) else showError(response)
            }

            override fun onFailure(call: Call<WalletCardDetails>, t: Throwable) = showFailure()
        })
    }

    private fun showCards(cards: List<CardItem>) {
        // A response may arrive after the view is gone, and then there is nothing to update.
        val list = view?.findViewById<RecyclerView>(ViewIds.cardList) ?: return
        list.adapter = CardListAdapter(requireContext(), cards, object : CardListItemView.OnCardActionListener {
            override fun onCardSelected(card: CardItem, position: Int) = selectCard(card)
            override fun onCardDeleteRequested(card: CardItem, position: Int) = confirmDelete(card)
        })
    }

    private fun selectCard(card: CardItem) {
        val strings = App.settings?.paymentsAndPlans
        toast(strings?.plansActivityChangingDefaultCard)
        // The id is sent as text. The response carries the whole card list, so no separate reload
        // is needed.
        service?.updateCard(CardRequest(card.id.toString()))?.enqueue(object : Callback<CardResponse> {
            override fun onResponse(call: Call<CardResponse>, response: Response<CardResponse>) {
                if (!response.isSuccessful) return showError(response)
                toast(strings?.plansActivityChangeDefaultCardSuccess)
                showCards(response.body()?.data.orEmpty())
            }

            override fun onFailure(call: Call<CardResponse>, t: Throwable) = showFailure()
        })
    }

    private fun confirmDelete(card: CardItem) {
        val strings = App.settings?.paymentsAndPlans
        SimpleDialog.create(requireContext()).setTitle(strings?.paymentsActivityDeleteCard.orEmpty())
            .setMessage(strings?.paymentsActivityDeleteCardConfirmation.orEmpty())
            .setPositiveButton(App.settings?.common?.baseDelete.orEmpty()) {
                toast(strings?.paymentsActivityDeletingCard)
                // This runs only when the user confirms. On success it toasts and reloads the
                // list.
                service?.deleteCard(CardRequest(card.id.toString()))?.enqueue(reloadOnSuccess(strings?.paymentsActivityDeleteCardSuccess))
            }
            .setNegativeButton(App.settings?.common?.strCancel.orEmpty()).show()
    }

    private fun showAddCard() {
        AddCardSheetFragment().apply {
            listener = object : AddCardSheetFragment.AddCardListener {
                override fun onCardSaved(cardParams: CardParams) = saveCard(cardParams)
                // Closing the sheet without saving needs no action.
                override fun onDismissed() {}
            }
        }.show(childFragmentManager, "add_card")
    }

    /** Turns the card into a Stripe payment method and saves that with the backend. */
    private fun saveCard(cardParams: CardParams) {
        toast(App.settings?.paymentsAndPlans?.paymentsActivityAddingCard)
        Stripe(requireContext(), App.accessor.paymentKeys?.stripeKey ?: "").createPaymentMethod(
            PaymentMethodCreateParams.createCard(cardParams), object : ApiResultCallback<PaymentMethod> {
                override fun onSuccess(result: PaymentMethod) {
                    // The backend receives the Stripe payment method id, not the card details.
                    // onComplete runs right after the reload is enqueued.
                    service?.addCard(PaymentMethodRequest(result.id!!))
                        ?.enqueue(reloadOnSuccess(App.settings?.paymentsAndPlans?.addCardSuccess) { callback?.onComplete() })
                }

                // Stripe errors show the exception message as it is.
                override fun onError(e: Exception) = toast(e.message)
            })
    }

    /**
     * Delete and add share this callback. On a success response it toasts the message, fetches the
     * cards again and then runs then. An error response or network failure stops before then, so a
     * caller's follow-up happens only on success.
     */
    private fun reloadOnSuccess(message: String?, then: () -> Unit = {}) = object : Callback<ApiResponse> {
        override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
            if (!response.isSuccessful) return showError(response)
            toast(message)
            loadCards()
            then()
        }

        override fun onFailure(call: Call<ApiResponse>, t: Throwable) = showFailure()
    }

    /**
     * The error text comes from BaseActivity's parser. When the host is not a BaseActivity, the
     * message passed on is null.
     */
    private fun showError(response: Response<*>) = toast((activity as? BaseActivity)?.parseErrorMessage(response))

    private fun showFailure() = toast(App.settings?.internetError?.internetErrorMessage)

    private fun toast(message: String?) {
        // Callbacks can arrive after the fragment is detached, when context is null, and the toast
        // is then skipped.
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
