/*
 * Gives each view id a name that screens and views look it up by, grouped by the screen or sheet
 * that uses it. Every property just returns the matching R.id int, so removing or renaming an id
 * in a layout fails to compile here rather than at the call sites. R merges an id name used in
 * several layouts into one int. A shared name such as titleText or nextButton works because
 * findViewById searches only the view tree it is called on. A layout that does not contain the id
 * gives back no view.
 */
package ui

import com.veldelia.yosemite.R

/**
 * The view ids that views and screens look up by name: each is the id of the view in the layout
 * that holds it.
 */
object ViewIds {
    /**
     * Being a plain val in an object, each id is read from Kotlin as ViewIds.name and from Java
     * through a getter on ViewIds.INSTANCE, and it is not a compile-time constant.
     */
    val animationView = R.id.animationView
    /**
     * The ids from here to txtDialogTitle are used across dialogs, so the same int can refer to
     * views in several layouts at once.
     */
    val btnClose = R.id.btnClose
    /**
     * The title view of a dialog; the layout that is inflated decides which one this finds.
     */
    val txtDialogTitle = R.id.txtDialogTitle

    // Sign-in and sign-up screens
    val otpInput = R.id.otpInput
    /**
     * The two mobile inputs are separate views with separate ids, and both must stay present in
     * the layout for either lookup to succeed.
     */
    val mobileInput1 = R.id.mobileInput1
    val mobileInput2 = R.id.mobileInput2
    val inputEmail = R.id.inputEmail
    val inputFirstName = R.id.inputFirstName
    val inputLastName = R.id.inputLastName
    /**
     * The splash animation and splash image are separate ids, so one can be shown while the other
     * is hidden.
     */
    val splashAnimation = R.id.splashAnimation
    val splashImage = R.id.splashImage

    // System selection, private system, intro video and guide screens
    val o3 = R.id.o3
    val n3 = R.id.n3
    /**
     * The back and submit buttons of this group are distinct from btnSubmit below; both ids exist,
     * and each finds only the view that carries it.
     */
    val backButton = R.id.backButton
    val submitButton = R.id.submitButton
    val scanButton = R.id.scanButton
    val helpButton = R.id.helpButton
    val secretCodeInput = R.id.secretCodeInput
    /**
     * Snake-case names such as video_view keep the id exactly as the layout spells it, because
     * R.id uses the layout's own spelling.
     */
    val video_view = R.id.video_view
    val video_message = R.id.video_message
    val btnSubmit = R.id.btnSubmit
    val tvCancel = R.id.tvCancel
    val etSecretCode = R.id.etSecretCode
    val nextButton = R.id.nextButton
    val skipText = R.id.skipText
    /**
     * The pager and its four indicator ids below belong together; adding a page to the pager means
     * adding an indicator id here and in the layout.
     */
    val viewPager = R.id.viewPager
    /**
     * indicator1 to indicator4 are four separate ids, one for each indicator view.
     */
    val indicator1 = R.id.indicator1
    val indicator2 = R.id.indicator2
    val indicator3 = R.id.indicator3
    val indicator4 = R.id.indicator4
    val guideImage = R.id.guideImage
    val guideTitle = R.id.guideTitle
    val guideMessage = R.id.guideMessage
    /**
     * A second message view with its own id, so guide pages can fill two texts independently.
     */
    val guideMessage2 = R.id.guideMessage2
    val titleText = R.id.titleText
    val descriptionText = R.id.descriptionText
    val doneButton = R.id.doneButton
    val bulbContainer = R.id.bulbContainer
    /**
     * guideViewPager is distinct from viewPager above, so a layout holding both pagers can find
     * each one.
     */
    val guideViewPager = R.id.guideViewPager
    // The map screen (activity_dashboard) and its cluster list rows (view_cluster_detail_item).
    val assetImage = R.id.assetImage
    /**
     * The asset texts and battery views describe the selected asset on the map screen's sheet.
     */
    val assetInfoText = R.id.assetInfoText
    val assetNameText = R.id.assetNameText
    val assetTypeText = R.id.assetTypeText
    val batteryIcon = R.id.batteryIcon
    val batteryText = R.id.batteryText
    val bikeCard = R.id.bikeCard
    /**
     * bikeRecycler is the list view that holds the cluster rows whose ids are listed at the end of
     * this group.
     */
    val bikeRecycler = R.id.bikeRecycler
    /**
     * The bottom sheet's root layout; its action, close and price ids follow below.
     */
    val bottomSheetLayout = R.id.bottomSheetLayout
    val distanceText = R.id.distanceText
    val durationText = R.id.durationText
    val electricPriceText = R.id.electricPriceText
    /**
     * The six fab ids are separate views, so each one can be shown or hidden on its own.
     */
    val fabBikeSelected = R.id.fabBikeSelected
    val fabDefault = R.id.fabDefault
    val fabLocate = R.id.fabLocate
    val fabMode = R.id.fabMode
    val fabReserveTrip = R.id.fabReserveTrip
    val fabSelected = R.id.fabSelected
    /**
     * The IoT, lock and standard info layouts are three separate containers, so one can be shown
     * while the others are hidden.
     */
    val iotInfoLayout = R.id.iotInfoLayout
    val lockInfoLayout = R.id.lockInfoLayout
    val planTitleText = R.id.planTitleText
    val sheetActionButton = R.id.sheetActionButton
    val sheetCloseButton = R.id.sheetCloseButton
    val sheetPriceText = R.id.sheetPriceText
    val standardInfoLayout = R.id.standardInfoLayout
    val standardPriceText = R.id.standardPriceText
    val zoneBanner = R.id.zoneBanner
    val zoneIcon = R.id.zoneIcon
    val zoneText = R.id.zoneText
    /**
     * The ids from here to txtDistance belong to one cluster list row, which is a layout of its
     * own. Each row finds its own copies.
     */
    val layoutClusterItem = R.id.layoutClusterItem
    val imgClusterItem = R.id.imgClusterItem
    val txtBikeName = R.id.txtBikeName
    val txtAssetType = R.id.txtAssetType
    val txtLocationLabel = R.id.txtLocationLabel
    val txtLocation = R.id.txtLocation
    val txtDistance = R.id.txtDistance

    // Plans screen: the plan row and the promo code dialog
    val planBackgroundLayout = R.id.planBackgroundLayout
    /**
     * The plan row ids are found in each inflated row, so every row has its own radio button, name
     * and price.
     */
    val planRadioButton = R.id.planRadioButton
    val planNameText = R.id.planNameText
    val priceText = R.id.priceText
    val expiryText = R.id.expiryText
    /**
     * expandedLayout holds the detail rows below it, which come in pairs of a layout and its
     * texts.
     */
    val expandedLayout = R.id.expandedLayout
    val detailsScrollView = R.id.detailsScrollView
    val rentalRateLayout = R.id.rentalRateLayout
    val rentalRateText = R.id.rentalRateText
    val rentalIncrementText = R.id.rentalIncrementText
    val basePriceLayout = R.id.basePriceLayout
    val basePriceText = R.id.basePriceText
    val unlockCostLabelText = R.id.unlockCostLabelText
    val freeMinutesLayout = R.id.freeMinutesLayout
    val freeMinutesText = R.id.freeMinutesText
    val freePerRentalLabelText = R.id.freePerRentalLabelText
    val topUpLayout = R.id.topUpLayout
    val topUpDurationText = R.id.topUpDurationText
    val freeSpanLabelText = R.id.freeSpanLabelText
    val postFreeSpanLayout = R.id.postFreeSpanLayout
    val postFreeSpanRateText = R.id.postFreeSpanRateText
    val postFreeSpanLabelText = R.id.postFreeSpanLabelText
    /**
     * The unsubscribe text is part of the plan row's details.
     */
    val unsubscribeText = R.id.unsubscribeText
    val promoTitleText = R.id.promoTitleText
    val promoCodeInput = R.id.promoCodeInput
    /**
     * promotionsPicker is in the promo code dialog along with promoTitleText and promoCodeInput.
     */
    val promotionsPicker = R.id.promotionsPicker

    // Promotions list and its rows
    val applyButton = R.id.applyButton
    /**
     * The empty-list text and the list are separate ids, so one can show while the other is hidden
     * when there are no promotions.
     */
    val emptyPromotionsText = R.id.emptyPromotionsText
    val promotionsList = R.id.promotionsList
    val txtPromotionName = R.id.txtPromotionName
    val txtPromotionDescription = R.id.txtPromotionDescription
    val txtPromotionRentals = R.id.txtPromotionRentals
    val txtPromotionFreeMinutes = R.id.txtPromotionFreeMinutes
    val txtPromotionExpiry = R.id.txtPromotionExpiry
    /**
     * The per-row promotion ids from txtPromotionName on are found inside each row, not on the
     * screen.
     */
    val btnApplyPromotion = R.id.btnApplyPromotion
    val imgDefaultPromotion = R.id.imgDefaultPromotion
    val txtPurchased = R.id.txtPurchased

    // Onboarding checklist sheet (titleText above is shared)
    val closeImage = R.id.closeImage
    /**
     * confirmButton is distinct from btnConfirm in the wallet group.
     */
    val confirmButton = R.id.confirmButton
    val progressText = R.id.progressText
    /**
     * Each step has its own layout, radio and action-text ids. The card and plan steps use
     * cardRadio/cardActionText and planRadio/planActionText, and stepThreeLayout has no radio or
     * action text of its own.
     */
    val stepOneLayout = R.id.stepOneLayout
    val stepOneRadio = R.id.stepOneRadio
    val stepOneActionText = R.id.stepOneActionText
    val stepTwoLayout = R.id.stepTwoLayout
    val stepTwoRadio = R.id.stepTwoRadio
    val stepTwoActionText = R.id.stepTwoActionText
    val stepThreeLayout = R.id.stepThreeLayout
    val cardRadio = R.id.cardRadio
    val cardActionText = R.id.cardActionText
    val planRadio = R.id.planRadio
    val planActionText = R.id.planActionText

    // Add-card sheet (nextButton above is shared)
    val closeIcon = R.id.closeIcon
    /**
     * closeIcon, cancelIcon and clearSearchIcon are three separate views in this sheet.
     */
    val cancelIcon = R.id.cancelIcon
    val clearSearchIcon = R.id.clearSearchIcon
    val cardDetailsTitle = R.id.cardDetailsTitle
    val cardDetailsLayout = R.id.cardDetailsLayout
    /**
     * cardInputWidget is looked up like any other view; its id must match the card input in the
     * layout.
     */
    val cardInputWidget = R.id.cardInputWidget
    val billingAddressLayout = R.id.billingAddressLayout
    /**
     * The search input and the address line, state, country and zip inputs make up the billing
     * address section under billingAddressLayout.
     */
    val addressSearchInput = R.id.addressSearchInput
    val addressLine1Input = R.id.addressLine1Input
    val addressLine2Input = R.id.addressLine2Input
    val stateInput = R.id.stateInput
    val countryInput = R.id.countryInput
    val zipCodeInput = R.id.zipCodeInput
    val addCardButton = R.id.addCardButton
    // Demographic data form sheet (dialog_profiling_form)
    val form_title = R.id.form_title
    val form_description = R.id.form_description
    val close_button = R.id.close_button
    val layout_form_fields = R.id.layout_form_fields
    val submit_button = R.id.submit_button
    /**
     * The ids from rideCard on carry no group heading of their own and sit under the form group
     * only by position.
     */
    val rideCard = R.id.rideCard
    val rentalRecycler = R.id.rentalRecycler
    val rideTimeText = R.id.rideTimeText
    val rideCostText = R.id.rideCostText
    val cancelReservationButton = R.id.cancelReservationButton
    val pauseButton = R.id.pauseButton
    /**
     * swipePlay and swipeStop are two separate ids.
     */
    val swipePlay = R.id.swipePlay
    val swipeStop = R.id.swipeStop
    val ringButton = R.id.ringButton
    val fab_tailbox = R.id.fab_tailbox
    val imgClose = R.id.imgClose
    val imgSystem = R.id.imgSystem
    val txtDone = R.id.txtDone
    val txtVehicleType = R.id.txtVehicleType
    val txtDuration = R.id.txtDuration
    val txtRoute = R.id.txtRoute
    val txtPaymentCost = R.id.txtPaymentCost
    val txtPaymentMethod = R.id.txtPaymentMethod
    val txtMultiRentalCost = R.id.txtMultiRentalCost
    val txtRateRideTitle = R.id.txtRateRideTitle
    /**
     * The rating bar and layoutSubmitRating sit next to the trip summary ids above.
     */
    val ratingBar = R.id.ratingBar
    val layoutSubmitRating = R.id.layoutSubmitRating
    /**
     * The ad layout, its two texts and its button make up one in-screen ad, separate from the ads
     * list group at the end.
     */
    val layoutAd = R.id.layoutAd
    val txtAdTitle = R.id.txtAdTitle
    val txtAdBody = R.id.txtAdBody
    val btnAd = R.id.btnAd
    val riderNameText = R.id.riderNameText
    val bikeNameText = R.id.bikeNameText
    val rentalStatusText = R.id.rentalStatusText
    /**
     * The rider, bike, status and action ids describe one rental entry; they are found inside the
     * view that holds that entry.
     */
    val rentalActionButton = R.id.rentalActionButton
    val txtRiderName = R.id.txtRiderName
    val txtRentalStarted = R.id.txtRentalStarted
    val layoutReservedBike = R.id.layoutReservedBike
    val imgEditRider = R.id.imgEditRider
    val imgRemoveBike = R.id.imgRemoveBike
    val btnStart = R.id.btnStart
    val layoutAddRide = R.id.layoutAddRide
    val txtAddRide = R.id.txtAddRide
    /**
     * The txtSummary ids form a set of their own, separate from the txtDuration and txtPaymentCost
     * ids above.
     */
    val txtSummaryRiderName = R.id.txtSummaryRiderName
    val txtSummaryAssetType = R.id.txtSummaryAssetType
    val txtSummaryBikeName = R.id.txtSummaryBikeName
    val txtSummaryDistance = R.id.txtSummaryDistance
    val txtSummaryDuration = R.id.txtSummaryDuration
    val txtSummaryAmount = R.id.txtSummaryAmount
    val txtSummaryPayment = R.id.txtSummaryPayment
    /**
     * Snake-case like video_view above, spelled as the layout spells it.
     */
    val lay_parent = R.id.lay_parent
    @JvmField val n4 = R.id.n4
    val B3 = R.id.B3
    val F3 = R.id.F3
    val b4 = R.id.b4
    val K3 = R.id.K3
    val H3 = R.id.H3
    val v2 = R.id.v2
    val s2 = R.id.s2
    val U3 = R.id.U3
    val y = R.id.y
    val T2 = R.id.T2
    val c4 = R.id.c4
    val Q3 = R.id.Q3
    val S3 = R.id.S3
    val R3 = R.id.R3
    val X0 = R.id.X0
    val o4 = R.id.o4
    val Y3 = R.id.Y3
    val X3 = R.id.X3
    val G3 = R.id.G3
    val w2 = R.id.w2
    val Z = R.id.Z

    // Wallet: its screens, coin sheets and transaction rows
    val toolbar = R.id.toolbar
    /**
     * The empty-text and list ids let a screen show one or the other when there are no
     * transactions.
     */
    val no_transactions_text = R.id.no_transactions_text
    val transactions_list = R.id.transactions_list
    val amountEdit = R.id.amountEdit
    val dollarAmountText = R.id.dollarAmountText
    val headingText = R.id.headingText
    val selectedAmountText = R.id.selectedAmountText
    val amountGroup = R.id.amountGroup
    val closeButton = R.id.closeButton
    val etAmount = R.id.etAmount
    val tvAmountHint = R.id.tvAmountHint
    val tvHeading = R.id.tvHeading
    val tvAvailable = R.id.tvAvailable
    val btnConfirm = R.id.btnConfirm
    /**
     * The three radio ids sit inside the rgValues group; a group only tracks buttons that are its
     * children in the layout.
     */
    val rbValue1 = R.id.rbValue1
    val rbValue2 = R.id.rbValue2
    val rbValue3 = R.id.rbValue3
    /**
     * rgValues is the radio group id, and is separate from amountGroup above.
     */
    val rgValues = R.id.rgValues
    val ivClose = R.id.ivClose
    val W1 = R.id.W1
    val c1 = R.id.c1
    val N5 = R.id.N5
    val M5 = R.id.M5
    val L5 = R.id.L5

    // Payments: the card list and its rows, the bill address and retry-payment dialogs
    val cardList = R.id.cardList
    val O0 = R.id.O0
    val N4 = R.id.N4
    val G2 = R.id.G2
    val U0 = R.id.U0
    /**
     * shippingInfoWidget is found by id like the other views; its id must match the widget in the
     * layout.
     */
    val shippingInfoWidget = R.id.shippingInfoWidget
    val cancelButton = R.id.cancelButton
    val detailsText = R.id.detailsText
    val payButton = R.id.payButton
    /**
     * The progress bar, pay and cancel button ids belong to the payment dialogs in this group.
     */
    val progressBar = R.id.progressBar
    // Support: ticket list, report a problem, a ticket's conversation (titleText above is shared)
    val lay_issues = R.id.lay_issues
    val issueInput = R.id.issueInput
    val additionalInfoInput = R.id.additionalInfoInput
    val imagePreview = R.id.imagePreview
    /**
     * The severity and category spinners are separate views with separate ids.
     */
    val severitySpinner = R.id.severitySpinner
    val categorySpinner = R.id.categorySpinner
    val priorityIcon = R.id.priorityIcon
    val typeIcon = R.id.typeIcon
    val typeText = R.id.typeText
    val sendButton = R.id.sendButton
    /**
     * The reply input and send button are used together on the ticket conversation screen.
     */
    val replyEditText = R.id.replyEditText
    val parentLayout = R.id.parentLayout
    // Ads list (activity_history, list_item_all_ads) and nearby ad cards (ad_view)
    val adContainer = R.id.adContainer
    val adContent = R.id.adContent
    val adHeader = R.id.adHeader
    val adImage = R.id.adImage
    val adTitle = R.id.adTitle
    val adSubtitle = R.id.adSubtitle
    val adDistance = R.id.adDistance
    val adDescription = R.id.adDescription
    val adValidFrom = R.id.adValidFrom
    val adValidTo = R.id.adValidTo
    val navigateButton = R.id.navigateButton
    /**
     * adCloseButton is separate from closeButton and btnClose, so each layout's close control is
     * found by its own id.
     */
    val adCloseButton = R.id.adCloseButton
}
