package uf

import com.google.gson.annotations.SerializedName as c_2

/**
 * Tree of localized strings: one top-level StringSections under "data", then one nested class per
 * screen or feature, each holding read-only String entries tagged with a c_2 key. Every section
 * object is built by a property initializer when its parent is built. None of them can be null
 * after construction.
 */
class LocalizedStrings {

    /**
     * Nullable and null until assigned. It is private with no accessor, so only code inside
     * LocalizedStrings can read or change it.
     */
    @c_2("status")
    private var status: Int? = null

    /**
     * Created together with the outer object and never reassigned, because it is a val. Callers
     * can dereference data without a null check.
     */
    @c_2("data")
    val data: StringSections = StringSections()

    /**
     * Nested, not inner, like every section class below: each has a no-argument constructor, so
     * Gson builds it through that constructor and a section or key missing from the server's JSON
     * keeps its initial value.
     */
    class StringSections {
        @c_2("internet_error")
        val internetError: InternetError = InternetError()

        @c_2("low_storage")
        val lowStorage: LowStorage = LowStorage()

        @c_2("lock_low_battery")
        val lockLowBattery: LockLowBattery = LockLowBattery()

        @c_2("permissions")
        val permissions: Permissions = Permissions()

        @c_2("login")
        val login: Login = Login()

        @c_2("otp_screen")
        val otpScreen: OtpScreen = OtpScreen()

        @c_2("create_new_account")
        val createNewAccount: CreateAccount = CreateAccount()

        @c_2("system_selection_screens")
        val systemSelectionScreens: SystemSelectionScreens = SystemSelectionScreens()

        @c_2("page_headers")
        val pageHeaders: PageHeaders = PageHeaders()

        @c_2("menu_bar")
        val menuBar: MenuBar = MenuBar()

        @c_2("session_expiry")
        val sessionExpiry: SessionExpiry = SessionExpiry()

        @c_2("app_wallet")
        val appWallet: AppWallet = AppWallet()

        // Not the same section as "system_selection_screens" above. The key "system_selection"
        // also appears again as a plain string inside PageHeaders. Keys only need to be unique
        // within one class.
        @c_2("system_selection")
        val systemSelection: SystemSelection = SystemSelection()

        @c_2("system_registration")
        val systemRegistration: SystemRegistration = SystemRegistration()

        @c_2("private_system")
        val privateSystem: PrivateSystem = PrivateSystem()

        @c_2("driving_license")
        val drivingLicense: DrivingLicense = DrivingLicense()

        @c_2("map_screen")
        val mapScreen: MapScreen = MapScreen()

        @c_2("bike_rental")
        val bikeRental: BikeRental = BikeRental()

        @c_2("bluetooth")
        val bluetooth: Bluetooth = Bluetooth()

        @c_2("lock_error")
        val lockError: LockError = LockError()

        @c_2("reservation")
        val reservation: Reservation = Reservation()

        @c_2("plans_homepage")
        val plansHomepage: PlansHomepage = PlansHomepage()

        @c_2("pending_payment")
        val pendingPayment: PendingPayment = PendingPayment()

        @c_2("my_history")
        val myHistory: MyHistory = MyHistory()

        @c_2("profile")
        val profile: Profile = Profile()

        @c_2("payments_and_plans")
        val paymentsAndPlans: PaymentsAndPlans = PaymentsAndPlans()

        @c_2("report_issue")
        val reportIssue: ReportIssue = ReportIssue()

        @c_2("get_help")
        val getHelp: GetHelp = GetHelp()

        @c_2("logout")
        val logout: Logout = Logout()

        @c_2("geofences")
        val geofences: Geofences = Geofences()

        @c_2("mechanical_lock")
        val mechanicalLock: MechanicalLock = MechanicalLock()

        @c_2("omni_lock")
        val omniLock: OmniLock = OmniLock()

        // "escooter" is used three times: here as a section, and as a string key in both
        // PlansHomepage and Escooter. Each use is separate.
        @c_2("escooter")
        val escooter: Escooter = Escooter()

        @c_2("app_rating")
        val appRating: AppRating = AppRating()

        @c_2("additional_user_data")
        val additionalUserData: AdditionalUserData = AdditionalUserData()

        @c_2("app_checklist")
        val appChecklist: AppChecklist = AppChecklist()

        @c_2("app_promotions")
        val appPromotions: AppPromotions = AppPromotions()

        @c_2("extra")
        val extra: Extra = Extra()

        @c_2("common")
        val common: Common = Common()

        @c_2("multi_rental")
        val multiRental: MultiRental = MultiRental()

        @c_2("card")
        val card: Card = Card()

        @c_2("ads")
        val ads: Ads = Ads()

        // Groups the three general failure messages: no connection, server failure and the
        // catch-all.
        class InternetError {
            @c_2("internet_error_message")
            val internetErrorMessage: String = ""

            @c_2("server_error")
            val serverError: String = ""

            @c_2("something_went_wrong")
            val somethingWentWrong: String = ""
        }

        // Two separate keys, one for low storage and one for out of memory.
        class LowStorage {
            @c_2("low_storage_error")
            val lowStorageError: String = ""

            @c_2("out_of_memory")
            val outOfMemory: String = ""

        }

        class LockLowBattery {
            @c_2("low_battery_title")
            val lowBatteryTitle: String = ""

            @c_2("low_battery_message")
            val lowBatteryMessage: String = ""

        }

        // Permission prompts and denial texts. Camera, location and storage each have their own
        // keys.
        class Permissions {
            @c_2("camera_permission_denied")
            val cameraPermissionDenied: String = ""

            @c_2("location_access_permission")
            val locationAccessPermission : String = ""

            @c_2("location_access_message")
            val locationAccessMessage: String = ""

            @c_2("location_permission_manually")
            val locationPermissionManually: String = ""

            @c_2("storage_permission")
            val storagePermission: String = ""

            @c_2("camera_permission")
            val cameraPermission: String = ""

        }

        class Login {
            @c_2("sign_in")
            val signIn: String = ""

            @c_2("login_enter_number_to_continue")
            val loginEnterNumberToContinue: String = ""

            @c_2("select_country")
            val selectCountry: String = ""

            @c_2("login_enter_your_mobile_number")
            val loginEnterYourMobileNumber: String = ""

            @c_2("text_i_agree_login")
            val textIAgreeLogin: String = ""

            @c_2("t_and_c_login")
            val tAndCLogin: String = ""

            @c_2("t_c_login_and")
            val tCLoginAnd: String = ""

            @c_2("privacy_login")
            val privacyLogin: String = ""

        }

        // Strings for the confirmation-code screen. The progress texts "otp_verifying_account" and
        // "otp_verifying_confirmation_code" are separate keys, as are
        // "otp_getting_confirmation_code" and "otp_please_enter_confirmation_code".
        class OtpScreen {
            @c_2("otp_verifying_confirmation_code")
            val otpVerifyingConfirmationCode: String = ""

            @c_2("otp_verify_account")
            val otpVerifyAccount: String = ""

            @c_2("otp_verification_message")
            val otpVerificationMessage: String = ""

            @c_2("otp_verifying_account")
            val otpVerifyingAccount: String = ""

            @c_2("enter_code")
            val enterCode: String = ""

            @c_2("taking_too_long")
            val takingTooLong: String = ""

            @c_2("resend_code")
            val resendCode: String = ""

            @c_2("otp_getting_confirmation_code")
            val otpGettingConfirmationCode: String = ""

            @c_2("otp_please_enter_confirmation_code")
            val otpPleaseEnterConfirmationCode: String = ""

            @c_2("otp_secure_confirm_verification_code")
            val otpSecureConfirmVerificationCode: String = ""

            @c_2("otp_verify_manually")
            val otpVerifyManually: String = ""

        }

        class CreateAccount {
            @c_2("create_account")
            val createAccount: String = ""

            @c_2("create_account_signing_up")
            val createAccountSigningUp: String = ""

        }

        class SystemSelectionScreens {
            @c_2("search_systems")
            val searchSystems: String = ""

        }

        // Screen titles. Several keys here share names with section keys in StringSections; see
        // the comment on system_selection.
        class PageHeaders {
            /**
             * The same key as the SystemSelection section one level up, but here it names a single
             * string. "my_history", "payments_and_plans", "report_issue" and "get_help" below
             * repeat section keys in the same way. Changing one does not change the other.
             */
            @c_2("system_selection")
            val systemSelection: String = ""

            @c_2("my_history")
            val myHistory: String = ""

            @c_2("register")
            val register: String = ""

            @c_2("my_profile")
            val myProfile: String = ""

            @c_2("payments_and_plans")
            val paymentsAndPlans: String = ""

            @c_2("report_issue")
            val reportIssue: String = ""

            @c_2("get_help")
            val getHelp: String = ""

            @c_2("wallet")
            val wallet: String = ""

            @c_2("wallet_transactions")
            val walletTransactions: String  = ""

            @c_2("promotions")
            val promotions : String = ""

            @c_2("multi_history")
            val multiHistory: String = ""

            @c_2("header_ads")
            val headerAds: String = ""

        }

        // Every key in this class starts with "menu_", so these entries stay separate from the
        // same words used elsewhere.
        class MenuBar {
            @c_2("menu_my_history")
            val menuMyHistory: String = ""

            @c_2("menu_switch_system")
            val menuSwitchSystem: String = ""

            @c_2("menu_payments")
            val menuPayments: String = ""

            @c_2("menu_plans")
            val menuPlans: String = ""

            @c_2("menu_profile")
            val menuProfile: String = ""

            @c_2("menu_safety")
            val menuSafety: String = ""

            @c_2("menu_report_issue")
            val menuReportIssue: String = ""

            @c_2("menu_get_help")
            val menuGetHelp: String = ""

            @c_2("menu_logout")
            val menuLogout: String = ""

            @c_2("menu_ads")
            val menuAds: String = ""

        }

        class SessionExpiry {
            @c_2("session_expired")
            val sessionExpired: String = ""

            @c_2("login_current_session_expired")
            val loginCurrentSessionExpired: String = ""

        }

        // Wallet texts. "add_coin" and "add_coin_heading" are separate keys, as are
        // "add_coin_error" and "add_coin_no_saved_card_error".
        class AppWallet {
            @c_2("credits")
            val credits: String = ""

            @c_2("auto_reload")
            val autoReload: String = ""

            @c_2("added_coin")
            val addedCoin: String = ""

            @c_2("bonus_coin")
            val bonusCoin: String = ""

            @c_2("transaction_list")
            val transactionList: String = ""

            @c_2("view_more")
            val viewMore: String = ""

            @c_2("no_transactions_yet")
            val noTransactionsYet: String = ""

            @c_2("add_coin")
            val addCoin: String = ""

            @c_2("text_coin")
            val textCoin: String = ""

            @c_2("add_coin_error")
            val addCoinError: String = ""

            @c_2("enter_coin_hint_text")
            val enterCoinHintText: String = ""

            @c_2("alert_heading")
            val alertHeading: String = ""

            @c_2("low_balance_alert_message")
            val lowBalanceAlertMessage: String = ""

            @c_2("low_balance_message_notification")
            val lowBalanceMessageNotification: String = ""

            @c_2("add_coin_no_saved_card_error")
            val addCoinNoSavedCardError: String = ""

            @c_2("paid_by_wallet")
            val paidByWallet: String = ""

            @c_2("add_coin_heading")
            val addCoinHeading: String = ""

            @c_2("fill_wallet_heading")
            val fillWalletHeading: String = ""

            @c_2("text_credit_added")
            val textCreditAdded: String = ""

            @c_2("text_credit_spent")
            val textCreditSpent: String = ""

            @c_2("text_promotion_credit")
            val textPromotionCredit: String = ""

            @c_2("go_to_map")
            val goToMap: String = ""

        }

        class SystemSelection {
            @c_2("system_selection_getting_system_details")
            val systemSelectionGettingSystemDetails: String = ""

            @c_2("system_selection_activity_getting_system")
            val systemSelectionActivityGettingSystem: String = ""

            @c_2("system_pending_approval_choose_different_system")
            val systemPendingApprovalChooseDifferentSystem: String = ""

            @c_2("waiting_for_location")
            val waitingForLocation: String = ""

            @c_2("pending_approval")
            val pendingApproval: String = ""

        }

        class SystemRegistration {
            @c_2("system_terms_and_conditions")
            val systemTermsAndConditions: String = ""

            @c_2("system_register_activity_registering")
            val systemRegisterActivityRegistering: String = ""

            @c_2("register_activity_system_details_error")
            val registerActivitySystemDetailsError: String = ""

            @c_2("agree_t_and_c")
            val agreeTAndC: String = ""

        }

        class PrivateSystem {
            @c_2("private_system_code")
            val privateSystemCode: String = ""

            @c_2("valid_system_code")
            val validSystemCode: String = ""

            @c_2("enter_private_system_code")
            val enterPrivateSystemCode: String = ""

            @c_2("reg_private_system")
            val regPrivateSystem: String = ""

            @c_2("enter_valid_code")
            val enterValidCode: String = ""

            @c_2("private_system_guidescreen_1")
            val privateSystemGuidescreen1: String = ""

            @c_2("joining_a_system")
            val joiningASystem: String = ""

            @c_2("private_system_guidescreen_2")
            val privateSystemGuidescreen2: String = ""

            @c_2("need_help")
            val needHelp: String = ""

            @c_2("private_system_guidescreen_3")
            val privateSystemGuidescreen3: String = ""

            @c_2("want_to_join_a_pvt_system")
            val wantToJoinAPvtSystem: String = ""

            /**
             * Keys "private_system_guidescreen_4_1" and "_4_2" become properties ending in 41 and
             * 42. The digits mean part 1 and part 2 of guide screen 4, not forty-one and
             * forty-two.
             */
            @c_2("private_system_guidescreen_4_1")
            val privateSystemGuidescreen41: String = ""

            @c_2("private_system_guidescreen_4_2")
            val privateSystemGuidescreen42: String = ""

        }

        class DrivingLicense {
            @c_2("identification")
            val identification: String = ""

            @c_2("identification_number")
            val identificationNumber: String = ""

            @c_2("upload_identification")
            val uploadIdentification: String = ""

            @c_2("identification_front")
            val identificationFront: String = ""

            @c_2("identification_back")
            val identificationBack: String = ""

            @c_2("upload_identification_proof")
            val uploadIdentificationProof: String = ""

            @c_2("error_enter_identification_number")
            val errorEnterIdentificationNumber: String = ""

            @c_2("select_picture")
            val selectPicture: String = ""

            @c_2("open_camera")
            val openCamera: String = ""

            @c_2("pick_from_gallery")
            val pickFromGallery: String = ""

            @c_2("uploading_license_image")
            val uploadingLicenseImage: String = ""

            @c_2("license_note")
            val licenseNote: String = ""

        }

        class MapScreen {
            @c_2("bike_disconnected")
            val bikeDisconnected: String = ""

            @c_2("no_assets_nearby")
            val noAssetsNearby: String = ""

            @c_2("app_removed_from_memory")
            val appRemovedFromMemory: String = ""

            @c_2("error_qr_code_not_functional")
            val errorQrCodeNotFunctional: String = ""

            @c_2("scan_the_qr")
            val scanTheQr: String = ""

        }

        // Entries here are written on one line each, which is only a layout choice. They behave
        // the same as the two-line entries in other sections.
        class BikeRental {
            @c_2("tap_to_view") val tapToView: String = ""

            @c_2("review_hint") val reviewHint: String = ""

            @c_2("review_error") val reviewError: String = ""

            @c_2("rating_error") val ratingError: String = ""

            @c_2("starting_rental") val startingRental: String = ""

            @c_2("updating_bike_data") val updatingBikeData: String = ""

            /**
             * "rental_ended" is also a key in MultiRental. The two are independent properties, so
             * each needs its own value.
             */
            @c_2("rental_ended") val rentalEnded: String = ""

            @c_2("unlocking_bike") val unlockingBike: String = ""

            @c_2("locking_bike") val lockingBike: String = ""

            @c_2("slide_to_break") val slideToBreak: String = ""

            @c_2("ending_your_ride") val endingYourRide: String = ""

            @c_2("lock_asset_to_scan_again") val lockAssetToScanAgain: String = ""

            @c_2("unlocked_asset") val unlockedAsset: String = ""

            @c_2("attach_asset_to_dock") val attachAssetToDock: String = ""

            @c_2("asset_locked") val assetLocked: String = ""

            @c_2("please_lock_the_asset") val pleaseLockTheAsset: String = ""

            @c_2("unlock_code") val unlockCode: String = ""

            @c_2("scan_qr") val scanQr: String = ""

            @c_2("please_slide_to_break") val pleaseSlideToBreak: String = ""

            @c_2("lock_connection_failed") val lockConnectionFailed: String = ""

            @c_2("close_lock_to_pause_rental") val closeLockToPauseRental: String = ""

            @c_2("close_lock_to_end_rental") val closeLockToEndRental: String = ""

            @c_2("uploading") val uploading: String = ""

            @c_2("image_failed") val imageFailed: String = ""

            @c_2("error_selecting_image") val errorSelectingImage: String = ""

            @c_2("rate_ride_title") val rateRideTitle: String = ""

            @c_2("have_code") val haveCode: String = ""

            @c_2("etrike_ad_title") val etrikeAdTitle: String = ""

            @c_2("etrike_ad_body") val etrikeAdBody: String = ""

            @c_2("etrike_ad_button") val etrikeAdButton: String = ""

            /**
             * Alone in BikeRental, this entry starts with a non-empty default. Code that treats an
             * empty value as "not provided" will never see this one empty unless something
             * replaces the default.
             */
            @c_2("etrike_ad_link") val etrikeAdLink: String = "https://shop.example/"


            @c_2("close_lock") val closeLock: String = ""

        }

        class Bluetooth {
            @c_2("require_bluetooth")
            val requireBluetooth: String = ""

        }

        class LockError {
            @c_2("lock_not_found")
            val lockNotFound: String = ""

        }

        // "cancelled_reservation" and "requesting_rental" have no blank line between them. This
        // does not affect either property.
        class Reservation {
            @c_2("ready_to_unlock")
            val readyToUnlock: String = ""

            @c_2("press_ok_to_unlock")
            val pressOkToUnlock: String = ""

            @c_2("cancel_reservation")
            val cancelReservation: String = ""

            @c_2("cancel_reservation_message")
            val cancelReservationMessage: String = ""

            @c_2("cancelling_reservation")
            val cancellingReservation: String = ""

            @c_2("cancelled_reservation")
            val cancelledReservation: String = ""
            @c_2("requesting_rental")
            val requestingRental: String = ""

        }

        // The largest section. It mixes plan texts with vehicle-type labels ("escooter", "bike",
        // "lock", "etrike", "car", "ebike") and the unit strings "per" and "hr".
        class PlansHomepage {
            /**
             * "plans_req_approval" and "plans_requiring_approval" further down are two separate
             * keys with similar names. Each has its own property, and neither stands in for the
             * other.
             */
            @c_2("plans_req_approval")
            val plansReqApproval: String = ""

            @c_2("no_saved_card")
            val noSavedCard: String = ""

            @c_2("make_default")
            val makeDefault: String = ""

            @c_2("activate_plan")
            val activatePlan: String = ""

            @c_2("activate_plan_message")
            val activatePlanMessage: String = ""

            /**
             * The key keeps the "a" ("choose_a_plan") but the property drops it (choosePlan). The
             * message entry below follows the same pattern, so searching by property name will not
             * find the key.
             */
            @c_2("choose_a_plan")
            val choosePlan: String = ""

            @c_2("choose_a_plan_message")
            val choosePlanMessage: String = ""

            @c_2("add_a_card")
            val addACard: String = ""

            @c_2("add_a_card_message")
            val addACardMessage: String = ""

            @c_2("make_default_plan")
            val makeDefaultPlan: String = ""

            @c_2("active_rental_logout")
            val activeRentalLogout: String = ""

            @c_2("active_rental_switch_system")
            val activeRentalSwitchSystem: String = ""

            @c_2("scan_station_qr")
            val scanStationQr: String = ""

            @c_2("scan_station_message")
            val scanStationMessage: String = ""

            @c_2("submit_picture")
            val submitPicture: String = ""

            @c_2("submit_picture_message")
            val submitPictureMessage: String = ""

            @c_2("verify_station_qr")
            val verifyStationQr: String = ""

            @c_2("network_error")
            val networkError: String = ""

            @c_2("would_u_like_to_activate_plan")
            val wouldULikeToActivatePlan: String = ""

            @c_2("would_u_like_to_activate")
            val wouldULikeToActivate: String = ""

            @c_2("please_select")
            val pleaseSelect: String = ""

            @c_2("select_default_payment")
            val selectDefaultPayment: String = ""

            @c_2("default_payment_message")
            val defaultPaymentMessage: String = ""

            /**
             * The key mixes cases ("QRcode") while every other key in this class is lower snake
             * case. Keep it exactly as written.
             */
            @c_2("message_enter_QRcode")
            val messageEnterQRcode: String = ""

            @c_2("unsubscribe")
            val unsubscribe: String = ""

            @c_2("unsubscribe_plan")
            val unsubscribePlan: String = ""

            @c_2("buy_plan")
            val buyPlan: String = ""

            @c_2("current_plan")
            val currentPlan: String = ""

            @c_2("plans_requiring_approval")
            val plansRequiringApproval: String = ""

            @c_2("other_plans")
            val otherPlans: String = ""

            @c_2("unlock_cost")
            val unlockCost: String = ""

            @c_2("grace_period")
            val gracePeriod: String = ""

            @c_2("free_per_rental")
            val freePerRental: String = ""

            @c_2("fetching_plan_loader")
            val fetchingPlanLoader: String = ""

            @c_2("subscription_plan")
            val subscriptionPlan: String = ""

            @c_2("unsubscribe_loader")
            val unsubscribeLoader: String = ""

            @c_2("unsubscribe_success")
            val unsubscribeSuccess: String = ""

            @c_2("renew_plan")
            val renewPlan: String = ""

            @c_2("sub_plan_activation")
            val subPlanActivation: String = ""

            @c_2("change_plan_during_rental")
            val changePlanDuringRental: String = ""

            @c_2("unsubscribe_plan_msg")
            val unsubscribePlanMsg: String = ""

            /**
             * A string named escooter, distinct from the Escooter section and from the escooter
             * entry inside that section. Editing one leaves the other two unchanged.
             */
            @c_2("escooter")
            val escooter: String = ""

            @c_2("bike")
            val bike: String = ""

            @c_2("lock")
            val lock: String = ""

            @c_2("etrike")
            val etrike: String = ""

            @c_2("car")
            val car: String = ""

            @c_2("unlimited_min")
            val unlimitedMin: String = ""

            /**
             * This is one of only three entries in the file whose default is not the empty string;
             * the others are "hr" just below and etrike_ad_link in BikeRental. The property is
             * named perUnit while its key is "per", so renaming one leaves the other as it stands.
             */
            @c_2("per")
            val perUnit: String = "per"

            /**
             * Defaults to "hr", not "". The property is called hours while the key stays "hr";
             * keep the two apart when searching or renaming.
             */
            @c_2("hr")
            val hours: String = "hr"

            @c_2("free_span")
            val freeSpan: String = ""

            @c_2("post_free_span")
            val postFreeSpan: String = ""

            @c_2("ebike")
            val ebike: String = ""

        }

        class PendingPayment {
            /**
             * Matches the key of the enclosing section ("pending_payment") but names a separate
             * string inside it. "payment_pending" two entries down is a different key again, with
             * the words reversed.
             */
            @c_2("pending_payment")
            val pendingPayment: String = ""

            @c_2("payment_pending")
            val paymentPending: String = ""

            @c_2("pending_rentals")
            val pendingRentals: String = ""

            @c_2("pending_payment_amount")
            val pendingPaymentAmount: String = ""

        }

        class MyHistory {
            @c_2("my_history_getting_rentals")
            val myHistoryGettingRentals: String = ""

            @c_2("my_history_no_previous_rentals")
            val myHistoryNoPreviousRentals: String = ""

        }

        class Profile {
            @c_2("profile_first_name")
            val profileFirstName: String = ""

            @c_2("profile_last_name")
            val profileLastName: String = ""

            @c_2("profile_email")
            val profileEmail: String = ""

            @c_2("profile_mobile_number")
            val profileMobileNumber: String = ""

            @c_2("profile_error_enter_valid_email_id")
            val profileErrorEnterValidEmailId: String = ""

            @c_2("profile_error_enter_first_name")
            val profileErrorEnterFirstName: String = ""

            @c_2("profile_error_enter_last_name")
            val profileErrorEnterLastName: String = ""

            @c_2("profile_update_loader")
            val profileUpdateLoader: String = ""

            @c_2("profile_update_success_message")
            val profileUpdateSuccessMessage: String = ""

        }

        // Card and plan management strings. Keys with the "hyperpay_" prefix are kept as separate
        // entries from the general card keys.
        class PaymentsAndPlans {
            @c_2("payments_activity_delete_card")
            val paymentsActivityDeleteCard: String = ""

            @c_2("payments_activity_delete_card_confirmation")
            val paymentsActivityDeleteCardConfirmation: String = ""

            @c_2("payments_activity_add_card_invalid")
            val paymentsActivityAddCardInvalid: String = ""

            @c_2("payments_activity_adding_card")
            val paymentsActivityAddingCard: String = ""

            @c_2("payments_activity_add_card_error")
            val paymentsActivityAddCardError: String = ""

            @c_2("payments_activity_deleting_card")
            val paymentsActivityDeletingCard: String = ""

            @c_2("payments_activity_delete_card_success")
            val paymentsActivityDeleteCardSuccess: String = ""

            @c_2("plans_activity_changing_default_card")
            val plansActivityChangingDefaultCard: String = ""

            @c_2("plans_activity_change_default_card_success")
            val plansActivityChangeDefaultCardSuccess: String = ""

            @c_2("plans_activity_activate_plan")
            val plansActivityActivatePlan: String = ""

            @c_2("plans_activity_activating_plan")
            val plansActivityActivatingPlan: String = ""

            @c_2("plans_activity_purchase_plan_success")
            val plansActivityPurchasePlanSuccess: String = ""

            @c_2("plans_activity_changing_default_plan")
            val plansActivityChangingDefaultPlan: String = ""

            @c_2("plans_activity_changing_default_plan_success")
            val plansActivityChangingDefaultPlanSuccess: String = ""

            @c_2("add_card_success")
            val addCardSuccess: String = ""

            @c_2("card_add_error")
            val cardAddError: String = ""

            @c_2("invalid_address_error")
            val invalidAddressError : String = ""

            @c_2("validating_card")
            val validatingCard: String = ""

            @c_2("provide_valid_card_details")
            val provideValidCardDetails: String = ""

            @c_2("text_wallet")
            val textWallet: String = ""

            @c_2("card_payments")
            val cardPayments: String = ""

            @c_2("have_active_rental_switch_payment_error")
            val haveActiveRentalSwitchPaymentError: String = ""

            @c_2("no_plans")
            val noPlans: String = ""

            @c_2("set_plan_default")
            val setPlanDefault: String = ""

            @c_2("hyperpay_card_add_deduct_message")
            val hyperpayCardAddDeductMessage: String = ""

            @c_2("hyperpay_select_card_brand")
            val hyperpaySelectCardBrand: String = ""

            @c_2("hyperpay_card_popup_visa_master")
            val hyperpayCardPopupVisaMaster: String = ""

            @c_2("hyperpay_card_popup_mada")
            val hyperpayCardPopupMada: String = ""

            @c_2("hyperpay_initializing_payment")
            val hyperpayInitializingPayment: String = ""

            @c_2("hyperpay_checking_payment_status")
            val hyperpayCheckingPaymentStatus: String = ""

            @c_2("hyperpay_payment_failed")
            val hyperpayPaymentFailed: String = ""

            @c_2("card_details")
            val cardDetails: String = ""

            /**
             * The only upper-case key in the file. The property next is lower case, so the key
             * cannot be derived from the property name; copy it exactly, case included.
             */
            @c_2("NEXT")
            val next: String = ""

            @c_2("plan_expiry")
            val planExpiry: String = ""

            /**
             * No type is declared here; Kotlin infers String from the "" initializer, so this
             * matches its neighbours. Writing ": String" would not change the type.
             */
            @c_2("plan_expiry_for_date")
            val planExpiryForDate = ""

        }

        class ReportIssue {
            @c_2("report_issue_title")
            val reportIssueTitle: String = ""

            @c_2("asset_issue")
            val assetIssue: String = ""

            @c_2("add_an_image")
            val addAnImage: String = ""

            @c_2("select_image")
            val selectImage: String = ""

            @c_2("img_selection_error")
            val imgSelectionError: String = ""

            @c_2("issue_success")
            val issueSuccess: String = ""

            @c_2("issue_report_note")
            val issueReportNote: String = ""

            @c_2("reporting")
            val reporting: String = ""

            @c_2("enter_issue_or_asset_no")
            val enterIssueOrAssetNo: String = ""

            /**
             * "additional_information" also appears in GetHelp as a separate field. Both must be
             * filled on their own.
             */
            @c_2("additional_information")
            val additionalInformation: String = ""

        }

        // "additional_information" here is separate from the ReportIssue field with the same key.
        class GetHelp {
            @c_2("system_name")
            val systemName: String = ""

            @c_2("contact_phone")
            val contactPhone: String = ""

            @c_2("contact_email")
            val contactEmail: String = ""

            /**
             * Same key as the ReportIssue entry, but a different property in a different section.
             */
            @c_2("additional_information")
            val additionalInformation: String = ""

        }

        class Logout {
            @c_2("logout_message")
            val logoutMessage: String = ""

        }

        class Geofences {
            @c_2("outside_geofence_notification")
            val outsideGeofenceNotification: String = ""

            @c_2("outside_service_area_notification")
            val outsideServiceAreaNotification: String = ""

            @c_2("inside_no_parking_area_notification")
            val insideNoParkingAreaNotification: String = ""

            @c_2("inside_control_zone_notification")
            val insideControlZoneNotification: String = ""

            @c_2("leaving_control_zone_notification")
            val leavingControlZoneNotification: String = ""

            @c_2("high_speed_area")
            val highSpeedArea: String = ""

            @c_2("low_speed_area")
            val lowSpeedArea: String = ""

            @c_2("medium_speed_area")
            val mediumSpeedArea: String = ""

            @c_2("no_parking_area")
            val noParkingArea: String = ""

        }

        class MechanicalLock {
            @c_2("start_rental_to_reveal")
            val startRentalToReveal: String = ""

        }

        class OmniLock {
            @c_2("omni_error_heading")
            val omniErrorHeading: String = ""

            @c_2("omni_error_message")
            val omniErrorMessage: String = ""

            @c_2("omni_error_button_text")
            val omniErrorButtonText: String = ""

            @c_2("connecting_to_lock")
            val connectingToLock: String = ""

        }

        // Also holds e-trike lock and unlock texts and start-amount strings, not only scooter
        // ones.
        class Escooter {
            @c_2("swipe_to_start")
            val swipeToStart: String = ""

            @c_2("swipe_to_end")
            val swipeToEnd: String = ""

            @c_2("swipe_to_resume")
            val swipeToResume: String = ""

            @c_2("text_escooter_end_ride_or_pause")
            val textEscooterEndRideOrPause: String = ""

            @c_2("text_escooter_end_ride_end")
            val textEscooterEndRideEnd: String = ""

            @c_2("rental_paused")
            val rentalPaused: String = ""

            @c_2("we_are_holding_your_ride")
            val weAreHoldingYourRide: String = ""

            @c_2("pause_on_endride_error")
            val pauseOnEndrideError: String = ""

            @c_2("pause_rental_header")
            val pauseRentalHeader: String = ""

            @c_2("no_thanks")
            val noThanks: String = ""

            @c_2("plans_explain_text")
            val plansExplainText: String = ""

            @c_2("checking_pin")
            val checkingPin: String = ""

            @c_2("pausing_rental")
            val pausingRental: String = ""

            @c_2("resuming_rental")
            val resumingRental: String = ""

            @c_2("free_ride")
            val freeRide: String = ""

            @c_2("unlocking_escooter")
            val unlockingEscooter: String = ""

            @c_2("locking_escooter")
            val lockingEscooter: String = ""

            @c_2("checking_pin_lock_escooter")
            val checkingPinLockEscooter: String = ""

            @c_2("beeping_escooter")
            val beepingEscooter: String = ""

            @c_2("lock_cable_escooter")
            val lockCableEscooter: String = ""

            @c_2("escooter_cable_insert_pin_message")
            val escooterCableInsertPinMessage: String = ""

            @c_2("escooter_cable_insert_pin_pause_message")
            val escooterCableInsertPinPauseMessage: String = ""

            @c_2("escooter_cable_confirm_insert_pin_message")
            val escooterCableConfirmInsertPinMessage: String = ""

            @c_2("alert")
            val alert: String = ""

            @c_2("unlocking_cable")
            val unlockingCable: String = ""

            @c_2("unlocked_cable")
            val unlockedCable: String = ""

            @c_2("battery_percentage")
            val batteryPercentage: String = ""

            /**
             * Same key as the escooter entry in PlansHomepage, but a separate property in a
             * separate section. The two can hold different text.
             */
            @c_2("escooter")
            val escooter: String = ""

            @c_2("unlocking_etrike")
            val unlockingEtrike: String = ""

            @c_2("locking_etrike")
            val lockingEtrike: String = ""

            @c_2("not_near")
            val notNear: String = ""

            @c_2("to_process_start_amount")
            val toProcessStartAmount: String = ""

            @c_2("processing_start_amount_loader")
            val processingStartAmountLoader: String = ""

            @c_2("start_amount_failed")
            val startAmountFailed: String = ""

            @c_2("start_amount_cancel")
            val startAmountCancel: String = ""


        }

        class AppRating {
            @c_2("rate_heading")
            val rateHeading: String = ""

            @c_2("rate_message")
            val rateMessage: String = ""

            @c_2("rate_skip_button")
            val rateSkipButton: String = ""

            @c_2("rate_rate_button")
            val rateRateButton: String = ""

            @c_2("rating_rental")
            val ratingRental: String = ""

        }

        class AdditionalUserData {
            @c_2("demographic_success")
            val demographicSuccess: String = ""

            @c_2("demographic_submit_title")
            val demographicSubmitTitle: String = ""

            @c_2("loading_form")
            val loadingForm: String = ""

            @c_2("uploading_data")
            val uploadingData: String = ""

        }

        class AppChecklist {
            @c_2("checklist_title") val checklistTitle: String = ""

            @c_2("demographic_data") val demographicData: String = ""

            @c_2("submit_information") val submitInformation: String = ""

            @c_2("license_and_safety") val licenseAndSafety: String = ""

            @c_2("awaiting_admin_approval") val awaitingAdminApproval: String = ""

            @c_2("payments_method") val paymentsMethod: String = ""

            @c_2("add_card_to_manage") val addCardToManage: String = ""

            @c_2("plans_and_billing") val plansAndBilling: String = ""

            @c_2("go_to_payments_and_plans") val goToPaymentsAndPlans: String = ""

            @c_2("submit_user_data") val submitUserData: String = ""

            @c_2("license_approved") val licenseApproved: String = ""

            @c_2("upload_license") val uploadLicense: String = ""

            @c_2("card_added") val cardAdded: String = ""

            @c_2("plan_active") val planActive: String = ""

            @c_2("submitted") val submitted: String = ""

            @c_2("upload_license_button") val uploadLicenseButton: String = ""

            @c_2("add_payment_method") val addPaymentMethod: String = ""

            @c_2("select_plan") val selectPlan: String = ""

            @c_2("lets_go") val letsGo: String = ""

            @c_2("lets_go_title") val letsGoTitle: String = ""

            @c_2("you_are_ready") val youAreReady: String = ""

        }

        class AppPromotions {
            @c_2("have_a_promocode") val haveAPromocode: String = ""

            @c_2("check_details") val checkDetails: String = ""

            @c_2("apply_promocode") val applyPromocode: String = ""

            @c_2("enter_promocode") val enterPromocode: String = ""

            @c_2("promotions_active_rental") val promotionsActiveRental: String = ""

            @c_2("applying_offer") val applyingOffer: String = ""

            @c_2("loading_promotions") val loadingPromotions: String = ""

            @c_2("no_promotions") val noPromotions: String = ""

            @c_2("no_of_rentals") val noOfRentals: String = ""

            @c_2("free_minutes_per_rental") val freeMinutesPerRental: String = ""

            @c_2("expiry") val expiry: String = ""

            @c_2("apply") val apply: String = ""

            @c_2("remaining") val remaining: String = ""

            @c_2("promocode_already_active") val promocodeAlreadyActive: String = ""

            @c_2("invalid_promocode") val invalidPromocode: String = ""

            @c_2("enter_promocode_error") val enterPromocodeError: String = ""

            @c_2("no_promocode_apply_error") val noPromocodeApplyError: String = ""


        }

        // Entries are written one per line without blank lines between them. Each is still its own
        // key and property.
        class Extra {
            @c_2("plans_filter_dialog_heading") val plansFilterDialogHeading: String = ""
            @c_2("select_text") val selectText:String = ""
            @c_2("note") val note:String = ""
            @c_2("text_payment_cards")  val textPaymentCards:String = ""
            @c_2("paused") val paused:String = ""
            @c_2("ring_scooter") val ringScooter:String = ""
            @c_2("done") val done:String = ""
            @c_2("bill_address") val billAddress:String = ""
            @c_2("camera_error") val cameraError:String = ""
            @c_2("base_update_available_message") val baseUpdateAvailableMessage:String = ""
            @c_2("base_update_available_title") val baseUpdateAvailableTitle:String = ""
            @c_2("base_updated") val baseUpdated:String = ""
            @c_2("location_confirmation_popup_title") val locationConfirmationPopupTitle:String = ""
            @c_2("location_confirmation_popup_message") val locationConfirmationPopupMessage:String = ""

        }

        // Generic labels such as ok, cancel and yes/no. Keys use several prefixes ("text_",
        // "str_", "txt_", "base_"), and the prefix is part of the key, so it must be copied
        // exactly.
        class Common {
            @c_2("base_login")
            val baseLogin: String = ""

            @c_2("private_system_guide_button")
            val privateSystemGuideButton: String = ""

            @c_2("ok_got_it")
            val okGotIt: String = ""

            @c_2("asset_start_rental")
            val assetStartRental: String = ""

            @c_2("asset_end_rental")
            val assetEndRental: String = ""

            @c_2("end_rental")
            val endRental: String = ""

            @c_2("text_submit")
            val textSubmit: String = ""

            @c_2("base_update")
            val baseUpdate: String = ""

            @c_2("base_delete")
            val baseDelete: String = ""

            @c_2("base_activate")
            val baseActivate: String = ""

            @c_2("upload")
            val upload: String = ""

            @c_2("text_unlock")
            val textUnlock: String = ""

            @c_2("text_reserve")
            val textReserve: String = ""

            @c_2("text_reset")
            val textReset: String = ""

            @c_2("text_loading")
            val textLoading: String = ""

            @c_2("text_register")
            val textRegister: String = ""

            @c_2("text_permission")
            val textPermission: String = ""

            @c_2("text_location_required")
            val textLocationRequired: String = ""

            @c_2("text_away")
            val textAway: String = ""

            @c_2("text_free")
            val textFree: String = ""

            @c_2("text_plan")
            val textPlan: String = ""

            @c_2("text_private_system")
            val textPrivateSystem: String = ""

            @c_2("text_riding_plans")
            val textRidingPlans: String = ""

            @c_2("text_no_price")
            val textNoPrice: String = ""

            @c_2("location_label")
            val locationLabel: String = ""

            @c_2("text_payments")
            val textPayments: String = ""

            @c_2("text_accept_terms")
            val textAcceptTerms: String = ""

            @c_2("text_asset_list")
            val textAssetList: String = ""

            @c_2("text_upload_image")
            val textUploadImage: String = ""

            @c_2("text_contact_us")
            val textContactUs: String = ""

            @c_2("text_continue")
            val textContinue: String = ""

            @c_2("text_i_agree")
            val textIAgree: String = ""

            @c_2("text_station")
            val textStation: String = ""

            @c_2("text_expiry")
            val textExpiry: String = ""

            @c_2("str_pay")
            val strPay: String = ""

            @c_2("str_or")
            val strOr: String = ""

            @c_2("str_ok")
            val strOk: String = ""

            @c_2("confirm_button_text")
            val confirmButtonText: String = ""

            @c_2("str_cancel")
            val strCancel: String = ""

            @c_2("str_no")
            val strNo: String = ""

            @c_2("str_yes")
            val strYes: String = ""

            @c_2("navigate")
            val navigate: String = ""

            @c_2("take_a_break")
            val takeABreak: String = ""

            @c_2("go_to_payment")
            val goToPayment: String = ""

            @c_2("txt_default")
            val txtDefault: String = ""

            @c_2("txt_add")
            val txtAdd: String = ""

            @c_2("txt_save")
            val txtSave: String = ""

            @c_2("txt_skip")
            val txtSkip: String = ""

            @c_2("str_allow")
            val strAllow: String = ""

            @c_2("str_not_now")
            val strNotNow: String = ""

            @c_2("deactivate_button_text")
            val deactivateButtonText: String = ""

            @c_2("deactivate_confirmation_text")
            val deactivateConfirmationText: String = ""

            @c_2("active_rental_delete_account")
            val activeRentalDeleteAccount: String = ""

            @c_2("pending_pay_delete_account")
            val pendingPayDeleteAccount: String = ""

        }

        // Every key here lives in its own class, so names like "rental_ended" and "start" do not
        // clash with the same keys in other sections.
        class MultiRental {
            @c_2("rental_details") val rentalDetails : String = ""

            /**
             * Shares the key "rental_ended" with BikeRental but is a separate field. Changing one
             * does not affect the other.
             */
            @c_2("rental_ended") val rentalEnded : String = ""

            @c_2("resume") val resume : String = ""

            @c_2("end") val end : String = ""

            @c_2("rental_started") val rentalStarted : String = ""

            @c_2("unlocked") val unlocked : String = ""

            @c_2("rider_name_hint") val riderNameHint : String = ""

            @c_2("start") val start : String = ""

            @c_2("enter_rider_name") val enterRiderName : String = ""

            @c_2("rider_name_error") val riderNameError : String = ""

            @c_2("add_ride") val addRide : String = ""

            @c_2("add_more") val addMore : String = ""

            @c_2("text_multi_rental") val textMultiRental : String = ""

            @c_2("no_rentals") val noRentals : String = ""

            @c_2("one_or_more_paused") val oneOrMorePaused : String = ""

            @c_2("add_rental_error") val addRentalError : String = ""

            @c_2("have_active_reservation") val haveActiveReservation : String = ""

            @c_2("are_you_sure_to_exit") val areYouSureToExit : String = ""

            @c_2("start_all") val startAll : String = ""

            @c_2("end_all") val endAll : String = ""

            /**
             * Not the PendingPayment section's "pending_payment" key. It is a separate key with a
             * "multi_" prefix.
             */
            @c_2("multi_pending_payment") val multiPendingPayment : String = ""

            @c_2("multi_payment_success") val multiPaymentSuccess : String = ""

            @c_2("multi_rental_cost") val multiRentalCost : String = ""

            @c_2("multi_free_rental") val multiFreeRental : String = ""

            /**
             * Separate from "ok_got_it" in Common. The "multi_" prefix keeps it a separate key, so
             * the two can carry different text.
             */
            @c_2("multi_ok_got_it") val multiOkGotIt : String = ""

            /**
             * Distinct from "connecting_to_lock" in OmniLock. The "multi_" prefix makes it a
             * separate key and value.
             */
            @c_2("multi_connecting_to_lock") val multiConnectingToLock : String = ""

            @c_2("multi_go_to_rentals") val multiGoToRentals : String = ""
        }

        // Card and billing address fields. "state" and "country" are keys only within this class.
        class Card{
            @c_2("declined") val declined : String = ""

            @c_2("go_to_cards") val goToCards : String = ""

            @c_2("search_add") val searchAdd : String = ""

            @c_2("add_line1") val addLine1 : String = ""

            @c_2("add_line2") val addLine2 : String = ""

            @c_2("state") val state : String = ""

            @c_2("country") val country : String = ""

            @c_2("zip_code") val zipCode : String = ""

            @c_2("not_exist") val notExist : String = ""
        }

        // Ad-related strings. The screen title for ads lives separately in PageHeaders under
        // "header_ads".
        class Ads {
            @c_2("ads_valid_from") val adsValidFrom : String = ""

            @c_2("ads_valid_to") val adsValidTo : String = ""

            @c_2("ads_homepage") val adsHomepage : String = ""

            @c_2("ads_loading") val adsLoading : String = ""

            @c_2("no_ads") val noAds : String = ""
        }
    }

}
