/*
 * Shows a bottom-sheet checklist of onboarding steps. Its labels come from
 * App.settings.appChecklist and its state from a ChecklistItemState passed to setChecklistItem
 * before the view is created. onViewCreated binds the default texts and then the item state. That
 * state pass hides rows, checks finished rows, copies flags into App.prefs and picks currentStep,
 * which sets both the confirm button's label and the listener action it fires. Every tap path ends
 * with the listener's onComplete and a dismiss, and so does collapsing the sheet. show and dismiss
 * print and swallow any exception.
 */
package com.veldelia.bloom.fragments

import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds
import checklist.ChecklistResponseData as ChecklistItemState

class ChecklistBottomSheet : BottomSheetDialogFragment() {

    /**
     * Tap callbacks. onFifthAction comes only from the confirm button when currentStep is 5.
     * onComplete follows every action and also fires on close or collapse.
     */
    interface ChecklistListener {
        fun onFirstAction()
        fun onSecondAction()
        fun onThirdAction()
        fun onFourthAction()
        fun onFifthAction()
        fun onComplete()
    }

    /**
     * Held as a plain field and always called through ?., so with no listener set every tap only
     * dismisses the sheet.
     */
    private var listener: ChecklistListener?    = null
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * Must be set before the view is created; if it is still null then, setupContent dismisses at
     * once.
     */
    private var checklistItem: ChecklistItemState? = null

    /**
     * Ranges over 1 to 6 and starts at 1. Value 6 means the licence is awaiting approval: it
     * blocks completion, and confirm then fires no step action.
     */
    private var currentStep = 1

    fun setChecklistItem(item: ChecklistItemState?) {
        checklistItem = item
    }

    fun getListener(): ChecklistListener? = listener

    fun setListener(value: ChecklistListener?) {
        listener = value
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if called before the dialog is built, which is why it runs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        return inflater.inflate(R.layout.dialog_default_checklist, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting waits until the view sits inside the sheet container, because attachBehavior
        // reads view.parent. setupContent runs right away.
        view.post { attachBehavior(view) }
        setupContent()
    }

    /**
     * Any exception from showing is printed and dropped, so the caller gets no sign that the sheet
     * did not appear.
     */
    override fun show(manager: androidx.fragment.app.FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Texts are bound before state so that bindChecklistState can overwrite the default step-one
     * label, step-two action text and confirm label.
     */
    private fun setupContent() {
        if (checklistItem == null) {
            dismissAllowingStateLoss()
            return
        }

        bindTexts()
        bindChecklistState()

        requireView().findViewById<android.widget.ImageView>(ViewIds.closeImage)
            .setOnClickListener(::onCloseClicked)

        requireView().findViewById<androidx.appcompat.widget.AppCompatButton>(ViewIds.confirmButton)
            .setOnClickListener(::onConfirmClicked)
    }

    private fun bindTexts() {
        // Both App.settings and appChecklist are asserted non-null, so a missing checklist config
        // crashes here.
        val checklist = App.settings!!.appChecklist!!

        requireView().findViewById<android.widget.TextView>(ViewIds.titleText).text =
            checklist.checklistTitle

        requireView().findViewById<android.widget.RadioButton>(ViewIds.stepOneRadio).text =
            checklist.demographicData
        requireView().findViewById<android.widget.TextView>(ViewIds.stepOneActionText).text =
            checklist.submitInformation

        requireView().findViewById<android.widget.RadioButton>(ViewIds.stepTwoRadio).text =
            checklist.licenseAndSafety
        requireView().findViewById<android.widget.TextView>(ViewIds.stepTwoActionText).text =
            checklist.awaitingAdminApproval

        requireView().findViewById<android.widget.RadioButton>(ViewIds.cardRadio).text =
            checklist.paymentsMethod
        requireView().findViewById<android.widget.TextView>(ViewIds.cardActionText).text =
            checklist.addCardToManage

        requireView().findViewById<android.widget.RadioButton>(ViewIds.planRadio).text =
            checklist.plansAndBilling
        requireView().findViewById<android.widget.TextView>(ViewIds.planActionText).text =
            checklist.goToPaymentsAndPlans

        // This default confirm label is replaced by bindChecklistState from currentStep.
        requireView().findViewById<androidx.appcompat.widget.AppCompatButton>(ViewIds.confirmButton).text =
            checklist.submitUserData
    }

    /**
     * Rows are handled top to bottom, and each pending row overwrites currentStep, so the last
     * pending row wins. For example, step one pending (1) followed by a missing card (3) leaves 3.
     */
    private fun bindChecklistState() {
        val checklist = App.settings!!.appChecklist!!

        // The item's label, if non-null, replaces the default set in bindTexts.
        requireView().findViewById<android.widget.RadioButton>(ViewIds.stepOneRadio).text =
            checklistItem?.label ?: checklist.demographicData

        // These flags are written to prefs before any row logic; each !! throws if that field of
        // the item is null.
        val prefs          = App.prefs!!
        prefs.isSystemIsLicenseRequired = checklistItem?.isLicenseRequired!!
        prefs.isCurrentSystemIsPaid = checklistItem?.isPaid!!
        prefs.isCurrentSystemIsCardAdded = checklistItem?.isCardAdded!!
        prefs.setCurrentSystemPlanPurchased(checklistItem?.isPlanPurchased!!)

        // First option
        if (!checklistItem?.isStepOneVisible!!) {
            // A hidden row is also left out of the progress counts below.
            requireView().findViewById<android.widget.LinearLayout>(ViewIds.stepOneLayout).visibility =
                android.view.View.GONE
        } else if (checklistItem?.isStepOneDone!!) {
            requireView().findViewById<android.widget.RadioButton>(ViewIds.stepOneRadio).isChecked = true
            requireView().findViewById<android.widget.TextView>(ViewIds.stepOneActionText).apply {
                text = checklist.submitted
                background = resources.getDrawable(R.drawable.rect_round_button_bloom_secondary)
                setTextColor(resources.getColor(R.color.colorWhite))
            }
        } else {
            // Later rows may override this value.
            currentStep = 1
            requireView().findViewById<android.widget.TextView>(ViewIds.stepOneActionText)
                .setOnClickListener(::onFirstOptionClicked)
        }

        // Second option
        if (!checklistItem?.isLicenseRequired!!) {
            // The licence row is shown only when the item says a licence is required.
            requireView().findViewById<android.widget.LinearLayout>(ViewIds.stepTwoLayout).visibility =
                android.view.View.GONE
        } else if (checklistItem?.isStepTwoDone!!) {
            requireView().findViewById<android.widget.RadioButton>(ViewIds.stepTwoRadio).isChecked = true
            requireView().findViewById<android.widget.TextView>(ViewIds.stepTwoActionText).apply {
                // isStepTwoSecondOption separates an approved licence from one still awaiting
                // approval.
                text = if (checklistItem?.isStepTwoSecondOption!!)
                    checklist.licenseApproved else checklist.awaitingAdminApproval
            }
            if (checklistItem?.isStepTwoSecondOption!!) {
                requireView().findViewById<android.widget.TextView>(ViewIds.stepTwoActionText).apply {
                    background = resources.getDrawable(R.drawable.rect_round_button_bloom_secondary)
                    setTextColor(resources.getColor(R.color.colorWhite))
                }
                // This only ever sets the flag to true and never clears it.
                App.prefs!!.isCanRideEscooter = true
            } else {
                // Step 6 survives only if the payment rows below leave currentStep alone.
                currentStep = 6
            }
        } else {
            requireView().findViewById<android.widget.TextView>(ViewIds.stepTwoActionText).apply {
                text = checklist.uploadLicense
                setOnClickListener(::onSecondOptionClicked)
            }
            // Licence not uploaded yet: confirm will fire onSecondAction.
            currentStep = 2
        }

        // Third option
        if (!checklistItem?.isPaid!!) {
            // When isPaid is false, stepThreeLayout is hidden and all card and plan handling is
            // skipped.
            requireView().findViewById<android.widget.LinearLayout>(ViewIds.stepThreeLayout).visibility =
                android.view.View.GONE
        } else {
            if (checklistItem?.isCardAdded!!) {
                requireView().findViewById<android.widget.RadioButton>(ViewIds.cardRadio).isChecked = true
                requireView().findViewById<android.widget.TextView>(ViewIds.cardActionText).apply {
                    text = checklist.cardAdded
                    background = resources.getDrawable(R.drawable.rect_round_button_bloom_secondary)
                    setTextColor(resources.getColor(R.color.colorWhite))
                }
            } else {
                requireView().findViewById<android.widget.TextView>(ViewIds.cardActionText)
                    .setOnClickListener(::onThirdOptionClicked)
            }

            if (checklistItem?.isPlanPurchased!!) {
                requireView().findViewById<android.widget.RadioButton>(ViewIds.planRadio).isChecked = true
                requireView().findViewById<android.widget.TextView>(ViewIds.planActionText).apply {
                    text = checklist.planActive
                    background = resources.getDrawable(R.drawable.rect_round_button_bloom_secondary)
                    setTextColor(resources.getColor(R.color.colorWhite))
                }
            } else {
                requireView().findViewById<android.widget.TextView>(ViewIds.planActionText)
                    .setOnClickListener(::onFourthOptionClicked)
            }
            // A missing card (3) takes precedence over a missing plan (4). If both are done,
            // currentStep keeps its value from the rows above.
            if (!checklistItem?.isCardAdded!!) {
                currentStep = 3
            } else if (!checklistItem?.isPlanPurchased!!) {
                currentStep = 4
            }
        }

        // totalSteps counts visible rows and selectedCount counts the finished ones among them.
        var selectedCount = 0
        var totalSteps    = 0

        if (checklistItem?.isStepOneVisible!!) {
            totalSteps++
            if (checklistItem?.isStepOneDone!!) selectedCount++
        }
        if (checklistItem?.isLicenseRequired!!) {
            totalSteps++
            if (checklistItem?.isStepTwoDone!!) selectedCount++
        }
        // A paid setup adds two steps, card and plan. Example: step one done, licence required and
        // pending, card added, no plan gives 3/4 with currentStep 4.
        if (checklistItem?.isPaid!!) {
            totalSteps++
            if (checklistItem?.isCardAdded!!) selectedCount++
            totalSteps++
            if (checklistItem?.isPlanPurchased!!) selectedCount++
        }

        // Step 6 blocks completion even when every count matches. This happens because a pending
        // licence still counts as done through isStepTwoDone. With no visible rows, 0 equals 0, so
        // the checklist counts as complete with step 5.
        if (currentStep != 6 && selectedCount == totalSteps) {
            currentStep = 5
            prefs.isUserIsChecklistCompleted = true
        } else {
            prefs.isUserIsChecklistCompleted = false
            // Any incomplete state also resets the Let's Go flag, so it can be shown again after
            // completion.
            prefs.isUserIsLetsGoShown = false
        }

        requireView().findViewById<android.widget.TextView>(ViewIds.progressText).text =
            "$selectedCount/$totalSteps"

        requireView().findViewById<androidx.appcompat.widget.AppCompatButton>(ViewIds.confirmButton).text =
            when (currentStep) {
                1 -> checklist.submitUserData
                2 -> checklist.uploadLicenseButton
                3 -> checklist.addPaymentMethod
                4 -> checklist.selectPlan
                5 -> checklist.letsGo
                6 -> checklist.awaitingAdminApproval
                else -> return
            }
    }

    /**
     * With a peek height of 0, a collapsed sheet is out of view, so sheetCallback treats
     * collapsing as closing.
     */
    private fun attachBehavior(view: android.view.View) {
        val parent = view.parent as android.view.View
        behavior   = BottomSheetBehavior.from(parent).also {
            it.addBottomSheetCallback(sheetCallback)
            it.setPeekHeight(0)
            it.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /**
     * Each row tap fires its own action, then onComplete, then dismisses.
     */
    private fun onFirstOptionClicked(view: android.view.View?) {
        listener?.onFirstAction()
        listener?.onComplete()
        dismissAllowingStateLoss()
    }

    private fun onSecondOptionClicked(view: android.view.View?) {
        listener?.onSecondAction()
        listener?.onComplete()
        dismissAllowingStateLoss()
    }

    private fun onThirdOptionClicked(view: android.view.View?) {
        listener?.onThirdAction()
        listener?.onComplete()
        dismissAllowingStateLoss()
    }

    private fun onFourthOptionClicked(view: android.view.View?) {
        listener?.onFourthAction()
        listener?.onComplete()
        dismissAllowingStateLoss()
    }

    /**
     * Closing skips every step action and fires only onComplete.
     */
    private fun onCloseClicked(view: android.view.View?) {
        listener?.onComplete()
        dismissAllowingStateLoss()
    }

    /**
     * currentStep picks the action: 1 to 5 map to the five actions, while 6 (awaiting approval)
     * fires only onComplete.
     */
    private fun onConfirmClicked(view: android.view.View?) {
        when (currentStep) {
            1 -> listener?.onFirstAction()
            2 -> listener?.onSecondAction()
            3 -> listener?.onThirdAction()
            4 -> listener?.onFourthAction()
            5 -> listener?.onFifthAction()
        }
        listener?.onComplete()
        dismissAllowingStateLoss()
    }

    /**
     * Built when the fragment is constructed, so it exists before attachBehavior registers it.
     * Dragging the sheet down to collapsed acts the same as the close button.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: android.view.View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                getListener()?.onComplete()
                dismissAllowingStateLoss()
            }
        }
        override fun onSlide(bottomSheet: android.view.View, slideOffset: Float) {}
    }
}
