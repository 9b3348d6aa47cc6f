/*
 * Maps a JSON response of localized UI text onto typed objects for Gson: a root holding a nullable
 * status and a "data" object. Under "data", each key names a section object whose String fields
 * each carry their own JSON key. Parsing runs from root to data to section to field. At every
 * level, a value absent from the JSON keeps what the property initializer set, so callers read
 * strings by plain property access without null checks. The classes have no methods and share no
 * state, and Gson writes their fields by reflection.
 */
package uf

import com.google.gson.annotations.SerializedName

/**
 * Tree of localized strings: one top-level StringSections under "data", then one nested class per
 * screen or feature, each holding read-only String entries tagged with a SerializedName key. Every section
 * object is built by a property initializer when its parent is built. None of them can be null
 * after construction.
 */
class LocalizedStrings {

    /**
     * Unlike every other field in the tree, this one is a nullable var, so a response without a
     * "status" key leaves it null rather than zero. It is private, so only code inside this class
     * can read it. A non-numeric value under this key makes Gson fail the whole parse.
     */
    @SerializedName("status")
    private var status: Int? = null

    /**
     * When "data" is present, Gson builds a new StringSections and assigns it here rather than
     * filling this instance. The outcome matches a missing key anyway, because the new instance
     * runs the same initializers. For example, a response with "data": {"login": {}} still yields
     * a full tree in which every Login entry keeps its initializer value.
     */
    @SerializedName("data")
    val data: StringSections = StringSections()

    /**
     * Nested, not inner, like every section class below: each has a no-argument constructor, so
     * Gson builds it through that constructor and a section or key missing from the server's JSON
     * keeps its initial value.
     */
    class StringSections {
        // Gson reads the annotation's string as the key, not the property name. Keys match
        // exactly, and JSON keys with no matching field are ignored. So the server may send
        // sections this tree does not declare, and an annotation takes precedence over any naming
        // policy set on the Gson instance.
        @SerializedName("internet_error")
        val internetError: InternetError = InternetError()

        @SerializedName("low_storage")
        val lowStorage: LowStorage = LowStorage()

        @SerializedName("lock_low_battery")
        val lockLowBattery: LockLowBattery = LockLowBattery()

        @SerializedName("permissions")
        val permissions: Permissions = Permissions()

        @SerializedName("login")
        val login: Login = Login()

        @SerializedName("otp_screen")
        val otpScreen: OtpScreen = OtpScreen()

        // The key and property say create_new_account while the class is CreateAccount. Gson links
        // them only through this field's declared type, so renaming the class or property leaves
        // parsing unchanged as long as the annotation string stays.
        @SerializedName("create_new_account")
        val createNewAccount: CreateAccount = CreateAccount()

        // This is distinct from the "system_selection" section further down; the two keys differ
        // only by the _screens suffix. Each JSON object lands only in the field whose annotation
        // matches exactly, so both can arrive in one response.
        @SerializedName("system_selection_screens")
        val systemSelectionScreens: SystemSelectionScreens = SystemSelectionScreens()

        @SerializedName("page_headers")
        val pageHeaders: PageHeaders = PageHeaders()

        @SerializedName("menu_bar")
        val menuBar: MenuBar = MenuBar()

        @SerializedName("session_expiry")
        val sessionExpiry: SessionExpiry = SessionExpiry()

        @SerializedName("app_wallet")
        val appWallet: AppWallet = AppWallet()

        @SerializedName("system_selection")
        val systemSelection: SystemSelection = SystemSelection()

        @SerializedName("system_registration")
        val systemRegistration: SystemRegistration = SystemRegistration()

        @SerializedName("private_system")
        val privateSystem: PrivateSystem = PrivateSystem()

        @SerializedName("driving_license")
        val drivingLicense: DrivingLicense = DrivingLicense()

        @SerializedName("map_screen")
        val mapScreen: MapScreen = MapScreen()

        @SerializedName("bike_rental")
        val bikeRental: BikeRental = BikeRental()

        @SerializedName("bluetooth")
        val bluetooth: Bluetooth = Bluetooth()

        @SerializedName("lock_error")
        val lockError: LockError = LockError()

        @SerializedName("reservation")
        val reservation: Reservation = Reservation()

        @SerializedName("plans_homepage")
        val plansHomepage: PlansHomepage = PlansHomepage()

        @SerializedName("pending_payment")
        val pendingPayment: PendingPayment = PendingPayment()

        // PageHeaders declares the same key string "my_history" for a plain String. Keys are
        // resolved per object level, so this top-level section and that nested String never
        // collide.
        @SerializedName("my_history")
        val myHistory: MyHistory = MyHistory()

        @SerializedName("profile")
        val profile: Profile = Profile()

        @SerializedName("payments_and_plans")
        val paymentsAndPlans: PaymentsAndPlans = PaymentsAndPlans()

        @SerializedName("report_issue")
        val reportIssue: ReportIssue = ReportIssue()

        @SerializedName("get_help")
        val getHelp: GetHelp = GetHelp()

        @SerializedName("logout")
        val logout: Logout = Logout()

        @SerializedName("geofences")
        val geofences: Geofences = Geofences()

        @SerializedName("mechanical_lock")
        val mechanicalLock: MechanicalLock = MechanicalLock()

        @SerializedName("omni_lock")
        val omniLock: OmniLock = OmniLock()

        // "escooter" is also a String key inside PlansHomepage and inside Escooter itself. At this
        // level Gson expects an object, so a string value sent here under "escooter" throws
        // JsonSyntaxException for the whole response.
        @SerializedName("escooter")
        val escooter: Escooter = Escooter()

        @SerializedName("app_rating")
        val appRating: AppRating = AppRating()

        @SerializedName("additional_user_data")
        val additionalUserData: AdditionalUserData = AdditionalUserData()

        @SerializedName("app_checklist")
        val appChecklist: AppChecklist = AppChecklist()

        @SerializedName("app_promotions")
        val appPromotions: AppPromotions = AppPromotions()

        @SerializedName("extra")
        val extra: Extra = Extra()

        @SerializedName("common")
        val common: Common = Common()

        @SerializedName("multi_rental")
        val multiRental: MultiRental = MultiRental()

        @SerializedName("card")
        val card: Card = Card()

        // This is the last section. A new section needs a field here with its own annotation and
        // initializer, plus a nested class with a no-argument constructor. Nothing else registers
        // it with Gson.
        @SerializedName("ads")
        val ads: Ads = Ads()

        // This is a leaf section like every class below it: only String fields, three here. Each
        // val compiles to a final field that Gson overwrites by reflection when its key is
        // present, so declaring them val does not block server values.
        class InternetError {
            @SerializedName("internet_error_message")
            val internetErrorMessage: String = ""

            @SerializedName("server_error")
            val serverError: String = ""

            @SerializedName("something_went_wrong")
            val somethingWentWrong: String = ""
        }

        // If the server sends "low_storage" as an empty object, Gson still builds an instance
        // through the constructor. Both fields then keep their initializer values, the same
        // outcome as a missing section.
        class LowStorage {
            @SerializedName("low_storage_error")
            val lowStorageError: String = ""

            @SerializedName("out_of_memory")
            val outOfMemory: String = ""

        }

        // The section key is "lock_low_battery", while the field keys use a shorter low_battery_
        // prefix. Gson never prepends the section key, so only each annotation string is matched
        // inside this object.
        class LockLowBattery {
            @SerializedName("low_battery_title")
            val lowBatteryTitle: String = ""

            @SerializedName("low_battery_message")
            val lowBatteryMessage: String = ""

        }

        // There are six keys, set independently. A permission key the server omits leaves only
        // that field at its default, while the others still take server values.
        class Permissions {
            @SerializedName("camera_permission_denied")
            val cameraPermissionDenied: String = ""

            @SerializedName("location_access_permission")
            val locationAccessPermission : String = ""

            @SerializedName("location_access_message")
            val locationAccessMessage: String = ""

            @SerializedName("location_permission_manually")
            val locationPermissionManually: String = ""

            @SerializedName("storage_permission")
            val storagePermission: String = ""

            @SerializedName("camera_permission")
            val cameraPermission: String = ""

        }

        // The eight property names follow their keys with underscores removed, for example
        // tAndCLogin from "t_and_c_login" and tCLoginAnd from "t_c_login_and". The mapping comes
        // from each annotation, not from that spelling rule.
        class Login {
            @SerializedName("sign_in")
            val signIn: String = ""

            @SerializedName("login_enter_number_to_continue")
            val loginEnterNumberToContinue: String = ""

            @SerializedName("select_country")
            val selectCountry: String = ""

            @SerializedName("login_enter_your_mobile_number")
            val loginEnterYourMobileNumber: String = ""

            @SerializedName("text_i_agree_login")
            val textIAgreeLogin: String = ""

            @SerializedName("t_and_c_login")
            val tAndCLogin: String = ""

            @SerializedName("t_c_login_and")
            val tCLoginAnd: String = ""

            @SerializedName("privacy_login")
            val privacyLogin: String = ""

        }

        // Eleven keys, some prefixed otp_ and some not. Declaration order has no bearing on
        // parsing, since Gson matches by key rather than position, so entries can be reordered
        // freely.
        class OtpScreen {
            @SerializedName("otp_verifying_confirmation_code")
            val otpVerifyingConfirmationCode: String = ""

            @SerializedName("otp_verify_account")
            val otpVerifyAccount: String = ""

            @SerializedName("otp_verification_message")
            val otpVerificationMessage: String = ""

            @SerializedName("otp_verifying_account")
            val otpVerifyingAccount: String = ""

            @SerializedName("enter_code")
            val enterCode: String = ""

            @SerializedName("taking_too_long")
            val takingTooLong: String = ""

            @SerializedName("resend_code")
            val resendCode: String = ""

            @SerializedName("otp_getting_confirmation_code")
            val otpGettingConfirmationCode: String = ""

            @SerializedName("otp_please_enter_confirmation_code")
            val otpPleaseEnterConfirmationCode: String = ""

            @SerializedName("otp_secure_confirm_verification_code")
            val otpSecureConfirmVerificationCode: String = ""

            @SerializedName("otp_verify_manually")
            val otpVerifyManually: String = ""

        }

        // Keys must be distinct within one class, as "create_account" and
        // "create_account_signing_up" are here. Two fields annotated with the same key in one
        // class make Gson throw IllegalArgumentException when it first builds the adapter for that
        // class.
        class CreateAccount {
            @SerializedName("create_account")
            val createAccount: String = ""

            @SerializedName("create_account_signing_up")
            val createAccountSigningUp: String = ""

        }

        // This section holds a single key but is still parsed as a JSON object. The server must
        // send an object containing "search_systems" here, not a bare string.
        class SystemSelectionScreens {
            @SerializedName("search_systems")
            val searchSystems: String = ""

        }

        // Twelve keys, five of which reuse top-level section names: "system_selection",
        // "my_history", "payments_and_plans", "report_issue" and "get_help". Here they are plain
        // Strings under "page_headers", so the server sends strings at this level and objects at
        // the top level.
        class PageHeaders {
            @SerializedName("system_selection")
            val systemSelection: String = ""

            @SerializedName("my_history")
            val myHistory: String = ""

            @SerializedName("register")
            val register: String = ""

            @SerializedName("my_profile")
            val myProfile: String = ""

            @SerializedName("payments_and_plans")
            val paymentsAndPlans: String = ""

            @SerializedName("report_issue")
            val reportIssue: String = ""

            @SerializedName("get_help")
            val getHelp: String = ""

            @SerializedName("wallet")
            val wallet: String = ""

            @SerializedName("wallet_transactions")
            val walletTransactions: String  = ""

            @SerializedName("promotions")
            val promotions : String = ""

            @SerializedName("multi_history")
            val multiHistory: String = ""

            @SerializedName("header_ads")
            val headerAds: String = ""

        }

        // Ten keys, all prefixed menu_. The prefix is part of each key string, so server keys must
        // include it.
        class MenuBar {
            @SerializedName("menu_my_history")
            val menuMyHistory: String = ""

            @SerializedName("menu_switch_system")
            val menuSwitchSystem: String = ""

            @SerializedName("menu_payments")
            val menuPayments: String = ""

            @SerializedName("menu_plans")
            val menuPlans: String = ""

            @SerializedName("menu_profile")
            val menuProfile: String = ""

            @SerializedName("menu_safety")
            val menuSafety: String = ""

            @SerializedName("menu_report_issue")
            val menuReportIssue: String = ""

            @SerializedName("menu_get_help")
            val menuGetHelp: String = ""

            @SerializedName("menu_logout")
            val menuLogout: String = ""

            @SerializedName("menu_ads")
            val menuAds: String = ""

        }

        // Gson reports no error for absent keys. A mistyped annotation string therefore surfaces
        // only as a field that never changes from its initializer value, which holds here and in
        // every other section.
        class SessionExpiry {
            @SerializedName("session_expired")
            val sessionExpired: String = ""

            @SerializedName("login_current_session_expired")
            val loginCurrentSessionExpired: String = ""

        }

        // Twenty-two wallet keys. Key uniqueness is only required inside one class, so generic
        // keys such as "alert_heading" or "view_more" could be reused by another section without
        // conflict.
        class AppWallet {
            @SerializedName("credits")
            val credits: String = ""

            @SerializedName("auto_reload")
            val autoReload: String = ""

            @SerializedName("added_coin")
            val addedCoin: String = ""

            @SerializedName("bonus_coin")
            val bonusCoin: String = ""

            @SerializedName("transaction_list")
            val transactionList: String = ""

            @SerializedName("view_more")
            val viewMore: String = ""

            @SerializedName("no_transactions_yet")
            val noTransactionsYet: String = ""

            @SerializedName("add_coin")
            val addCoin: String = ""

            @SerializedName("text_coin")
            val textCoin: String = ""

            @SerializedName("add_coin_error")
            val addCoinError: String = ""

            @SerializedName("enter_coin_hint_text")
            val enterCoinHintText: String = ""

            @SerializedName("alert_heading")
            val alertHeading: String = ""

            @SerializedName("low_balance_alert_message")
            val lowBalanceAlertMessage: String = ""

            @SerializedName("low_balance_message_notification")
            val lowBalanceMessageNotification: String = ""

            @SerializedName("add_coin_no_saved_card_error")
            val addCoinNoSavedCardError: String = ""

            @SerializedName("paid_by_wallet")
            val paidByWallet: String = ""

            @SerializedName("add_coin_heading")
            val addCoinHeading: String = ""

            @SerializedName("fill_wallet_heading")
            val fillWalletHeading: String = ""

            @SerializedName("text_credit_added")
            val textCreditAdded: String = ""

            @SerializedName("text_credit_spent")
            val textCreditSpent: String = ""

            @SerializedName("text_promotion_credit")
            val textPromotionCredit: String = ""

            @SerializedName("go_to_map")
            val goToMap: String = ""

        }

        // This class is reached through the "system_selection" key of StringSections, not
        // "system_selection_screens". Both sections can be present in one response and are filled
        // independently.
        class SystemSelection {
            @SerializedName("system_selection_getting_system_details")
            val systemSelectionGettingSystemDetails: String = ""

            @SerializedName("system_selection_activity_getting_system")
            val systemSelectionActivityGettingSystem: String = ""

            @SerializedName("system_pending_approval_choose_different_system")
            val systemPendingApprovalChooseDifferentSystem: String = ""

            @SerializedName("waiting_for_location")
            val waitingForLocation: String = ""

            @SerializedName("pending_approval")
            val pendingApproval: String = ""

        }

        // Four keys, including "agree_t_and_c" mapped to agreeTAndC. Kotlin property names may
        // differ from keys, so references in code can be renamed without touching the JSON
        // contract.
        class SystemRegistration {
            @SerializedName("system_terms_and_conditions")
            val systemTermsAndConditions: String = ""

            @SerializedName("system_register_activity_registering")
            val systemRegisterActivityRegistering: String = ""

            @SerializedName("register_activity_system_details_error")
            val registerActivitySystemDetailsError: String = ""

            @SerializedName("agree_t_and_c")
            val agreeTAndC: String = ""

        }

        // Thirteen keys. For keys with digits, such as "private_system_guidescreen_4_1", the
        // property drops the underscores between digits (privateSystemGuidescreen41). Gson uses
        // the annotation string, so this is harmless, but the key cannot be rebuilt from the
        // property name by rule.
        class PrivateSystem {
            @SerializedName("private_system_code")
            val privateSystemCode: String = ""

            @SerializedName("valid_system_code")
            val validSystemCode: String = ""

            @SerializedName("enter_private_system_code")
            val enterPrivateSystemCode: String = ""

            @SerializedName("reg_private_system")
            val regPrivateSystem: String = ""

            @SerializedName("enter_valid_code")
            val enterValidCode: String = ""

            @SerializedName("private_system_guidescreen_1")
            val privateSystemGuidescreen1: String = ""

            @SerializedName("joining_a_system")
            val joiningASystem: String = ""

            @SerializedName("private_system_guidescreen_2")
            val privateSystemGuidescreen2: String = ""

            @SerializedName("need_help")
            val needHelp: String = ""

            @SerializedName("private_system_guidescreen_3")
            val privateSystemGuidescreen3: String = ""

            @SerializedName("want_to_join_a_pvt_system")
            val wantToJoinAPvtSystem: String = ""

            @SerializedName("private_system_guidescreen_4_1")
            val privateSystemGuidescreen41: String = ""

            @SerializedName("private_system_guidescreen_4_2")
            val privateSystemGuidescreen42: String = ""

        }

        // Twelve keys. Gson accepts a JSON boolean or number under any of these String fields and
        // stores its text. An object or array there throws JsonSyntaxException and aborts the
        // whole response, not just this section.
        class DrivingLicense {
            @SerializedName("identification")
            val identification: String = ""

            @SerializedName("identification_number")
            val identificationNumber: String = ""

            @SerializedName("upload_identification")
            val uploadIdentification: String = ""

            @SerializedName("identification_front")
            val identificationFront: String = ""

            @SerializedName("identification_back")
            val identificationBack: String = ""

            @SerializedName("upload_identification_proof")
            val uploadIdentificationProof: String = ""

            @SerializedName("error_enter_identification_number")
            val errorEnterIdentificationNumber: String = ""

            @SerializedName("select_picture")
            val selectPicture: String = ""

            @SerializedName("open_camera")
            val openCamera: String = ""

            @SerializedName("pick_from_gallery")
            val pickFromGallery: String = ""

            @SerializedName("uploading_license_image")
            val uploadingLicenseImage: String = ""

            @SerializedName("license_note")
            val licenseNote: String = ""

        }

        // Five keys. The JSON object under "map_screen" replaces the default instance as a whole,
        // so each field ends up holding either the server's text or its initializer value, nothing
        // else.
        class MapScreen {
            @SerializedName("bike_disconnected")
            val bikeDisconnected: String = ""

            @SerializedName("no_assets_nearby")
            val noAssetsNearby: String = ""

            @SerializedName("app_removed_from_memory")
            val appRemovedFromMemory: String = ""

            @SerializedName("error_qr_code_not_functional")
            val errorQrCodeNotFunctional: String = ""

            @SerializedName("scan_the_qr")
            val scanTheQr: String = ""

        }

        // Thirty-two keys, written one annotated property per line. One of them is "rental_ended",
        // which MultiRental also declares; each is read in its own object. Only etrikeAdLink
        // starts from a non-empty initializer, so it is the one entry here whose fallback differs
        // from the rest.
        class BikeRental {
            @SerializedName("tap_to_view") val tapToView: String = ""

            @SerializedName("review_hint") val reviewHint: String = ""

            @SerializedName("review_error") val reviewError: String = ""

            @SerializedName("rating_error") val ratingError: String = ""

            @SerializedName("starting_rental") val startingRental: String = ""

            @SerializedName("updating_bike_data") val updatingBikeData: String = ""

            @SerializedName("rental_ended") val rentalEnded: String = ""

            @SerializedName("unlocking_bike") val unlockingBike: String = ""

            @SerializedName("locking_bike") val lockingBike: String = ""

            @SerializedName("slide_to_break") val slideToBreak: String = ""

            @SerializedName("ending_your_ride") val endingYourRide: String = ""

            @SerializedName("lock_asset_to_scan_again") val lockAssetToScanAgain: String = ""

            @SerializedName("unlocked_asset") val unlockedAsset: String = ""

            @SerializedName("attach_asset_to_dock") val attachAssetToDock: String = ""

            @SerializedName("asset_locked") val assetLocked: String = ""

            @SerializedName("please_lock_the_asset") val pleaseLockTheAsset: String = ""

            @SerializedName("unlock_code") val unlockCode: String = ""

            @SerializedName("scan_qr") val scanQr: String = ""

            @SerializedName("please_slide_to_break") val pleaseSlideToBreak: String = ""

            @SerializedName("lock_connection_failed") val lockConnectionFailed: String = ""

            @SerializedName("close_lock_to_pause_rental") val closeLockToPauseRental: String = ""

            @SerializedName("close_lock_to_end_rental") val closeLockToEndRental: String = ""

            @SerializedName("uploading") val uploading: String = ""

            @SerializedName("image_failed") val imageFailed: String = ""

            @SerializedName("error_selecting_image") val errorSelectingImage: String = ""

            @SerializedName("rate_ride_title") val rateRideTitle: String = ""

            @SerializedName("have_code") val haveCode: String = ""

            @SerializedName("etrike_ad_title") val etrikeAdTitle: String = ""

            @SerializedName("etrike_ad_body") val etrikeAdBody: String = ""

            @SerializedName("etrike_ad_button") val etrikeAdButton: String = ""

            /**
             * The default is a full link rather than display text. It survives whenever the server
             * leaves this key out, so editing it changes what callers receive in that case.
             */
            @SerializedName("etrike_ad_link") val etrikeAdLink: String = "https://shop.example/"


            @SerializedName("close_lock") val closeLock: String = ""

        }

        // This section has one key, "require_bluetooth". It has no methods, so reading
        // requireBluetooth is a plain read of whatever Gson stored.
        class Bluetooth {
            @SerializedName("require_bluetooth")
            val requireBluetooth: String = ""

        }

        // One key, "lock_not_found". The section key "lock_error" and the field key share no
        // prefix, and none is needed, because matching is per object level.
        class LockError {
            @SerializedName("lock_not_found")
            val lockNotFound: String = ""

        }

        // Seven keys, each filled independently. The two cancellation keys, "cancel_reservation"
        // and "cancel_reservation_message", are separate strings, so one can be present without
        // the other.
        class Reservation {
            @SerializedName("ready_to_unlock")
            val readyToUnlock: String = ""

            @SerializedName("press_ok_to_unlock")
            val pressOkToUnlock: String = ""

            @SerializedName("cancel_reservation")
            val cancelReservation: String = ""

            @SerializedName("cancel_reservation_message")
            val cancelReservationMessage: String = ""

            @SerializedName("cancelling_reservation")
            val cancellingReservation: String = ""

            @SerializedName("cancelled_reservation")
            val cancelledReservation: String = ""
            /**
             * Each annotation binds to the property that follows it, so the missing blank line
             * above is layout only. "requesting_rental" still maps to requestingRental.
             */
            @SerializedName("requesting_rental")
            val requestingRental: String = ""

        }

        // Besides messages, this section holds vehicle-type keys ("escooter", "bike", "lock",
        // "etrike", "car", "ebike") and unit words. perUnit and hours are the only fields here
        // with non-empty initializers; each default equals its own key text.
        class PlansHomepage {
            @SerializedName("plans_req_approval")
            val plansReqApproval: String = ""

            @SerializedName("no_saved_card")
            val noSavedCard: String = ""

            @SerializedName("make_default")
            val makeDefault: String = ""

            @SerializedName("activate_plan")
            val activatePlan: String = ""

            @SerializedName("activate_plan_message")
            val activatePlanMessage: String = ""

            /**
             * The property drops the a of "choose_a_plan", as choosePlanMessage does for
             * "choose_a_plan_message". Search by the annotation string, not the property name,
             * when tracing a server key.
             */
            @SerializedName("choose_a_plan")
            val choosePlan: String = ""

            @SerializedName("choose_a_plan_message")
            val choosePlanMessage: String = ""

            @SerializedName("add_a_card")
            val addACard: String = ""

            @SerializedName("add_a_card_message")
            val addACardMessage: String = ""

            @SerializedName("make_default_plan")
            val makeDefaultPlan: String = ""

            @SerializedName("active_rental_logout")
            val activeRentalLogout: String = ""

            @SerializedName("active_rental_switch_system")
            val activeRentalSwitchSystem: String = ""

            @SerializedName("scan_station_qr")
            val scanStationQr: String = ""

            @SerializedName("scan_station_message")
            val scanStationMessage: String = ""

            @SerializedName("submit_picture")
            val submitPicture: String = ""

            @SerializedName("submit_picture_message")
            val submitPictureMessage: String = ""

            @SerializedName("verify_station_qr")
            val verifyStationQr: String = ""

            @SerializedName("network_error")
            val networkError: String = ""

            @SerializedName("would_u_like_to_activate_plan")
            val wouldULikeToActivatePlan: String = ""

            @SerializedName("would_u_like_to_activate")
            val wouldULikeToActivate: String = ""

            @SerializedName("please_select")
            val pleaseSelect: String = ""

            @SerializedName("select_default_payment")
            val selectDefaultPayment: String = ""

            @SerializedName("default_payment_message")
            val defaultPaymentMessage: String = ""

            /**
             * This key mixes cases ("QRcode"). Gson compares keys exactly, so the server's key
             * must match this capitalization, or the field keeps its default.
             */
            @SerializedName("message_enter_QRcode")
            val messageEnterQRcode: String = ""

            @SerializedName("unsubscribe")
            val unsubscribe: String = ""

            @SerializedName("unsubscribe_plan")
            val unsubscribePlan: String = ""

            @SerializedName("buy_plan")
            val buyPlan: String = ""

            @SerializedName("current_plan")
            val currentPlan: String = ""

            @SerializedName("plans_requiring_approval")
            val plansRequiringApproval: String = ""

            @SerializedName("other_plans")
            val otherPlans: String = ""

            @SerializedName("unlock_cost")
            val unlockCost: String = ""

            @SerializedName("grace_period")
            val gracePeriod: String = ""

            @SerializedName("free_per_rental")
            val freePerRental: String = ""

            @SerializedName("fetching_plan_loader")
            val fetchingPlanLoader: String = ""

            @SerializedName("subscription_plan")
            val subscriptionPlan: String = ""

            @SerializedName("unsubscribe_loader")
            val unsubscribeLoader: String = ""

            @SerializedName("unsubscribe_success")
            val unsubscribeSuccess: String = ""

            @SerializedName("renew_plan")
            val renewPlan: String = ""

            @SerializedName("sub_plan_activation")
            val subPlanActivation: String = ""

            @SerializedName("change_plan_during_rental")
            val changePlanDuringRental: String = ""

            @SerializedName("unsubscribe_plan_msg")
            val unsubscribePlanMsg: String = ""

            @SerializedName("escooter")
            val escooter: String = ""

            @SerializedName("bike")
            val bike: String = ""

            @SerializedName("lock")
            val lock: String = ""

            @SerializedName("etrike")
            val etrike: String = ""

            @SerializedName("car")
            val car: String = ""

            @SerializedName("unlimited_min")
            val unlimitedMin: String = ""

            /**
             * A response without "per" still gives callers the default "per". The property name
             * perUnit and the key differ, and only the key matters to Gson.
             */
            @SerializedName("per")
            val perUnit: String = "per"

            /**
             * This follows the same pattern as perUnit: the key "hr" is bound to a property named
             * hours, and the default equals the key text.
             */
            @SerializedName("hr")
            val hours: String = "hr"

            @SerializedName("free_span")
            val freeSpan: String = ""

            @SerializedName("post_free_span")
            val postFreeSpan: String = ""

            @SerializedName("ebike")
            val ebike: String = ""

        }

        // This class holds a "pending_payment" key inside the "pending_payment" section. Nesting
        // keeps them apart, so in the JSON this field's path is
        // data.pending_payment.pending_payment.
        class PendingPayment {
            @SerializedName("pending_payment")
            val pendingPayment: String = ""

            @SerializedName("payment_pending")
            val paymentPending: String = ""

            @SerializedName("pending_rentals")
            val pendingRentals: String = ""

            @SerializedName("pending_payment_amount")
            val pendingPaymentAmount: String = ""

        }

        // Two keys, both prefixed my_history_. They are separate from the "my_history" String in
        // PageHeaders, which sits under "page_headers".
        class MyHistory {
            @SerializedName("my_history_getting_rentals")
            val myHistoryGettingRentals: String = ""

            @SerializedName("my_history_no_previous_rentals")
            val myHistoryNoPreviousRentals: String = ""

        }

        // Nine keys, all prefixed profile_. Values are stored exactly as received; this class does
        // no trimming or validation.
        class Profile {
            @SerializedName("profile_first_name")
            val profileFirstName: String = ""

            @SerializedName("profile_last_name")
            val profileLastName: String = ""

            @SerializedName("profile_email")
            val profileEmail: String = ""

            @SerializedName("profile_mobile_number")
            val profileMobileNumber: String = ""

            @SerializedName("profile_error_enter_valid_email_id")
            val profileErrorEnterValidEmailId: String = ""

            @SerializedName("profile_error_enter_first_name")
            val profileErrorEnterFirstName: String = ""

            @SerializedName("profile_error_enter_last_name")
            val profileErrorEnterLastName: String = ""

            @SerializedName("profile_update_loader")
            val profileUpdateLoader: String = ""

            @SerializedName("profile_update_success_message")
            val profileUpdateSuccessMessage: String = ""

        }

        // Two fields here need care. "NEXT" is entirely upper case, and planExpiryForDate has no
        // declared type; both are noted at their own fields. The rest follow the same exact-key
        // rule as every section.
        class PaymentsAndPlans {
            @SerializedName("payments_activity_delete_card")
            val paymentsActivityDeleteCard: String = ""

            @SerializedName("payments_activity_delete_card_confirmation")
            val paymentsActivityDeleteCardConfirmation: String = ""

            @SerializedName("payments_activity_add_card_invalid")
            val paymentsActivityAddCardInvalid: String = ""

            @SerializedName("payments_activity_adding_card")
            val paymentsActivityAddingCard: String = ""

            @SerializedName("payments_activity_add_card_error")
            val paymentsActivityAddCardError: String = ""

            @SerializedName("payments_activity_deleting_card")
            val paymentsActivityDeletingCard: String = ""

            @SerializedName("payments_activity_delete_card_success")
            val paymentsActivityDeleteCardSuccess: String = ""

            @SerializedName("plans_activity_changing_default_card")
            val plansActivityChangingDefaultCard: String = ""

            @SerializedName("plans_activity_change_default_card_success")
            val plansActivityChangeDefaultCardSuccess: String = ""

            @SerializedName("plans_activity_activate_plan")
            val plansActivityActivatePlan: String = ""

            @SerializedName("plans_activity_activating_plan")
            val plansActivityActivatingPlan: String = ""

            @SerializedName("plans_activity_purchase_plan_success")
            val plansActivityPurchasePlanSuccess: String = ""

            @SerializedName("plans_activity_changing_default_plan")
            val plansActivityChangingDefaultPlan: String = ""

            @SerializedName("plans_activity_changing_default_plan_success")
            val plansActivityChangingDefaultPlanSuccess: String = ""

            @SerializedName("add_card_success")
            val addCardSuccess: String = ""

            @SerializedName("card_add_error")
            val cardAddError: String = ""

            @SerializedName("invalid_address_error")
            val invalidAddressError : String = ""

            @SerializedName("validating_card")
            val validatingCard: String = ""

            @SerializedName("provide_valid_card_details")
            val provideValidCardDetails: String = ""

            @SerializedName("text_wallet")
            val textWallet: String = ""

            @SerializedName("card_payments")
            val cardPayments: String = ""

            @SerializedName("have_active_rental_switch_payment_error")
            val haveActiveRentalSwitchPaymentError: String = ""

            @SerializedName("no_plans")
            val noPlans: String = ""

            @SerializedName("set_plan_default")
            val setPlanDefault: String = ""

            @SerializedName("hyperpay_card_add_deduct_message")
            val hyperpayCardAddDeductMessage: String = ""

            @SerializedName("hyperpay_select_card_brand")
            val hyperpaySelectCardBrand: String = ""

            @SerializedName("hyperpay_card_popup_visa_master")
            val hyperpayCardPopupVisaMaster: String = ""

            @SerializedName("hyperpay_card_popup_mada")
            val hyperpayCardPopupMada: String = ""

            @SerializedName("hyperpay_initializing_payment")
            val hyperpayInitializingPayment: String = ""

            @SerializedName("hyperpay_checking_payment_status")
            val hyperpayCheckingPaymentStatus: String = ""

            @SerializedName("hyperpay_payment_failed")
            val hyperpayPaymentFailed: String = ""

            @SerializedName("card_details")
            val cardDetails: String = ""

            /**
             * Gson matches keys case-sensitively, so a server sending "next" instead of "NEXT"
             * leaves this field at its default.
             */
            @SerializedName("NEXT")
            val next: String = ""

            @SerializedName("plan_expiry")
            val planExpiry: String = ""

            /**
             * The type is inferred as String from the initializer rather than declared. Gson sees
             * a String field either way, but giving the initializer another type would change what
             * Gson expects under this key.
             */
            @SerializedName("plan_expiry_for_date")
            val planExpiryForDate = ""

        }

        // Ten keys. "additional_information" appears here and in GetHelp, and each is filled from
        // its own section, so the server may send different text for each.
        class ReportIssue {
            @SerializedName("report_issue_title")
            val reportIssueTitle: String = ""

            @SerializedName("asset_issue")
            val assetIssue: String = ""

            @SerializedName("add_an_image")
            val addAnImage: String = ""

            @SerializedName("select_image")
            val selectImage: String = ""

            @SerializedName("img_selection_error")
            val imgSelectionError: String = ""

            @SerializedName("issue_success")
            val issueSuccess: String = ""

            @SerializedName("issue_report_note")
            val issueReportNote: String = ""

            @SerializedName("reporting")
            val reporting: String = ""

            @SerializedName("enter_issue_or_asset_no")
            val enterIssueOrAssetNo: String = ""

            @SerializedName("additional_information")
            val additionalInformation: String = ""

        }

        // Four keys. contactPhone and contactEmail are plain Strings taken from the response; this
        // class does no formatting or checking of them.
        class GetHelp {
            @SerializedName("system_name")
            val systemName: String = ""

            @SerializedName("contact_phone")
            val contactPhone: String = ""

            @SerializedName("contact_email")
            val contactEmail: String = ""

            @SerializedName("additional_information")
            val additionalInformation: String = ""

        }

        // One key, and no methods, so reading logoutMessage returns the parsed value directly.
        class Logout {
            @SerializedName("logout_message")
            val logoutMessage: String = ""

        }

        // Nine keys: five notification texts and four area labels (high, low and medium speed, and
        // no parking). Each is independent, so a missing one affects only itself.
        class Geofences {
            @SerializedName("outside_geofence_notification")
            val outsideGeofenceNotification: String = ""

            @SerializedName("outside_service_area_notification")
            val outsideServiceAreaNotification: String = ""

            @SerializedName("inside_no_parking_area_notification")
            val insideNoParkingAreaNotification: String = ""

            @SerializedName("inside_control_zone_notification")
            val insideControlZoneNotification: String = ""

            @SerializedName("leaving_control_zone_notification")
            val leavingControlZoneNotification: String = ""

            @SerializedName("high_speed_area")
            val highSpeedArea: String = ""

            @SerializedName("low_speed_area")
            val lowSpeedArea: String = ""

            @SerializedName("medium_speed_area")
            val mediumSpeedArea: String = ""

            @SerializedName("no_parking_area")
            val noParkingArea: String = ""

        }

        // One key. The section and key strings are unrelated and are tied only by where the field
        // is declared.
        class MechanicalLock {
            @SerializedName("start_rental_to_reveal")
            val startRentalToReveal: String = ""

        }

        // Four keys, three prefixed omni_error_ and one not. The prefix is part of each key and
        // must appear in the server JSON.
        class OmniLock {
            @SerializedName("omni_error_heading")
            val omniErrorHeading: String = ""

            @SerializedName("omni_error_message")
            val omniErrorMessage: String = ""

            @SerializedName("omni_error_button_text")
            val omniErrorButtonText: String = ""

            @SerializedName("connecting_to_lock")
            val connectingToLock: String = ""

        }

        // This section declares a String under "escooter", the same string as its own section key.
        // That is allowed because the section key belongs to StringSections and this one to
        // Escooter.
        class Escooter {
            @SerializedName("swipe_to_start")
            val swipeToStart: String = ""

            @SerializedName("swipe_to_end")
            val swipeToEnd: String = ""

            @SerializedName("swipe_to_resume")
            val swipeToResume: String = ""

            @SerializedName("text_escooter_end_ride_or_pause")
            val textEscooterEndRideOrPause: String = ""

            @SerializedName("text_escooter_end_ride_end")
            val textEscooterEndRideEnd: String = ""

            @SerializedName("rental_paused")
            val rentalPaused: String = ""

            @SerializedName("we_are_holding_your_ride")
            val weAreHoldingYourRide: String = ""

            @SerializedName("pause_on_endride_error")
            val pauseOnEndrideError: String = ""

            @SerializedName("pause_rental_header")
            val pauseRentalHeader: String = ""

            @SerializedName("no_thanks")
            val noThanks: String = ""

            @SerializedName("plans_explain_text")
            val plansExplainText: String = ""

            @SerializedName("checking_pin")
            val checkingPin: String = ""

            @SerializedName("pausing_rental")
            val pausingRental: String = ""

            @SerializedName("resuming_rental")
            val resumingRental: String = ""

            @SerializedName("free_ride")
            val freeRide: String = ""

            @SerializedName("unlocking_escooter")
            val unlockingEscooter: String = ""

            @SerializedName("locking_escooter")
            val lockingEscooter: String = ""

            @SerializedName("checking_pin_lock_escooter")
            val checkingPinLockEscooter: String = ""

            @SerializedName("beeping_escooter")
            val beepingEscooter: String = ""

            @SerializedName("lock_cable_escooter")
            val lockCableEscooter: String = ""

            @SerializedName("escooter_cable_insert_pin_message")
            val escooterCableInsertPinMessage: String = ""

            @SerializedName("escooter_cable_insert_pin_pause_message")
            val escooterCableInsertPinPauseMessage: String = ""

            @SerializedName("escooter_cable_confirm_insert_pin_message")
            val escooterCableConfirmInsertPinMessage: String = ""

            @SerializedName("alert")
            val alert: String = ""

            @SerializedName("unlocking_cable")
            val unlockingCable: String = ""

            @SerializedName("unlocked_cable")
            val unlockedCable: String = ""

            @SerializedName("battery_percentage")
            val batteryPercentage: String = ""

            /**
             * In the JSON this is data.escooter.escooter. A third field with the key "escooter"
             * sits in PlansHomepage.
             */
            @SerializedName("escooter")
            val escooter: String = ""

            @SerializedName("unlocking_etrike")
            val unlockingEtrike: String = ""

            @SerializedName("locking_etrike")
            val lockingEtrike: String = ""

            @SerializedName("not_near")
            val notNear: String = ""

            @SerializedName("to_process_start_amount")
            val toProcessStartAmount: String = ""

            @SerializedName("processing_start_amount_loader")
            val processingStartAmountLoader: String = ""

            @SerializedName("start_amount_failed")
            val startAmountFailed: String = ""

            @SerializedName("start_amount_cancel")
            val startAmountCancel: String = ""


        }

        // Five keys. The doubled word in "rate_rate_button" belongs to the key string and must be
        // sent as written.
        class AppRating {
            @SerializedName("rate_heading")
            val rateHeading: String = ""

            @SerializedName("rate_message")
            val rateMessage: String = ""

            @SerializedName("rate_skip_button")
            val rateSkipButton: String = ""

            @SerializedName("rate_rate_button")
            val rateRateButton: String = ""

            @SerializedName("rating_rental")
            val ratingRental: String = ""

        }

        // Four keys, two of them prefixed demographic_. Like every leaf, this class is only a
        // holder, with no parsing logic of its own.
        class AdditionalUserData {
            @SerializedName("demographic_success")
            val demographicSuccess: String = ""

            @SerializedName("demographic_submit_title")
            val demographicSubmitTitle: String = ""

            @SerializedName("loading_form")
            val loadingForm: String = ""

            @SerializedName("uploading_data")
            val uploadingData: String = ""

        }

        // Twenty-one keys, one annotated property per line. Gson ignores declaration order, so
        // entries can be regrouped without affecting parsing.
        class AppChecklist {
            @SerializedName("checklist_title") val checklistTitle: String = ""

            @SerializedName("demographic_data") val demographicData: String = ""

            @SerializedName("submit_information") val submitInformation: String = ""

            @SerializedName("license_and_safety") val licenseAndSafety: String = ""

            @SerializedName("awaiting_admin_approval") val awaitingAdminApproval: String = ""

            @SerializedName("payments_method") val paymentsMethod: String = ""

            @SerializedName("add_card_to_manage") val addCardToManage: String = ""

            @SerializedName("plans_and_billing") val plansAndBilling: String = ""

            @SerializedName("go_to_payments_and_plans") val goToPaymentsAndPlans: String = ""

            @SerializedName("submit_user_data") val submitUserData: String = ""

            @SerializedName("license_approved") val licenseApproved: String = ""

            @SerializedName("upload_license") val uploadLicense: String = ""

            @SerializedName("card_added") val cardAdded: String = ""

            @SerializedName("plan_active") val planActive: String = ""

            @SerializedName("submitted") val submitted: String = ""

            @SerializedName("upload_license_button") val uploadLicenseButton: String = ""

            @SerializedName("add_payment_method") val addPaymentMethod: String = ""

            @SerializedName("select_plan") val selectPlan: String = ""

            @SerializedName("lets_go") val letsGo: String = ""

            @SerializedName("lets_go_title") val letsGoTitle: String = ""

            @SerializedName("you_are_ready") val youAreReady: String = ""

        }

        // Seventeen keys, each filled independently. Keys in this section such as "expiry" and
        // "apply" are generic, but they cannot collide with same-named keys in other sections.
        class AppPromotions {
            @SerializedName("have_a_promocode") val haveAPromocode: String = ""

            @SerializedName("check_details") val checkDetails: String = ""

            @SerializedName("apply_promocode") val applyPromocode: String = ""

            @SerializedName("enter_promocode") val enterPromocode: String = ""

            @SerializedName("promotions_active_rental") val promotionsActiveRental: String = ""

            @SerializedName("applying_offer") val applyingOffer: String = ""

            @SerializedName("loading_promotions") val loadingPromotions: String = ""

            @SerializedName("no_promotions") val noPromotions: String = ""

            @SerializedName("no_of_rentals") val noOfRentals: String = ""

            @SerializedName("free_minutes_per_rental") val freeMinutesPerRental: String = ""

            @SerializedName("expiry") val expiry: String = ""

            /**
             * This property shares its name with Kotlin's standard apply. A plain property read,
             * appPromotions.apply, yields this String.
             */
            @SerializedName("apply") val apply: String = ""

            @SerializedName("remaining") val remaining: String = ""

            @SerializedName("promocode_already_active") val promocodeAlreadyActive: String = ""

            @SerializedName("invalid_promocode") val invalidPromocode: String = ""

            @SerializedName("enter_promocode_error") val enterPromocodeError: String = ""

            @SerializedName("no_promocode_apply_error") val noPromocodeApplyError: String = ""


        }

        // Fourteen keys written as one-line declarations. They are grouped only by the "extra"
        // key, and each still binds through its own annotation.
        class Extra {
            @SerializedName("plans_filter_dialog_heading") val plansFilterDialogHeading: String = ""
            @SerializedName("select_text") val selectText:String = ""
            @SerializedName("note") val note:String = ""
            @SerializedName("text_payment_cards")  val textPaymentCards:String = ""
            @SerializedName("paused") val paused:String = ""
            @SerializedName("ring_scooter") val ringScooter:String = ""
            @SerializedName("done") val done:String = ""
            @SerializedName("bill_address") val billAddress:String = ""
            @SerializedName("camera_error") val cameraError:String = ""
            @SerializedName("base_update_available_message") val baseUpdateAvailableMessage:String = ""
            @SerializedName("base_update_available_title") val baseUpdateAvailableTitle:String = ""
            @SerializedName("base_updated") val baseUpdated:String = ""
            @SerializedName("location_confirmation_popup_title") val locationConfirmationPopupTitle:String = ""
            @SerializedName("location_confirmation_popup_message") val locationConfirmationPopupMessage:String = ""

        }

        // Key prefixes vary here (text_, txt_, str_, base_, and none). Each must be copied exactly
        // into the annotation, because Gson does not normalize keys.
        class Common {
            @SerializedName("base_login")
            val baseLogin: String = ""

            @SerializedName("private_system_guide_button")
            val privateSystemGuideButton: String = ""

            @SerializedName("ok_got_it")
            val okGotIt: String = ""

            @SerializedName("asset_start_rental")
            val assetStartRental: String = ""

            @SerializedName("asset_end_rental")
            val assetEndRental: String = ""

            @SerializedName("end_rental")
            val endRental: String = ""

            @SerializedName("text_submit")
            val textSubmit: String = ""

            @SerializedName("base_update")
            val baseUpdate: String = ""

            @SerializedName("base_delete")
            val baseDelete: String = ""

            @SerializedName("base_activate")
            val baseActivate: String = ""

            @SerializedName("upload")
            val upload: String = ""

            @SerializedName("text_unlock")
            val textUnlock: String = ""

            @SerializedName("text_reserve")
            val textReserve: String = ""

            @SerializedName("text_reset")
            val textReset: String = ""

            @SerializedName("text_loading")
            val textLoading: String = ""

            @SerializedName("text_register")
            val textRegister: String = ""

            @SerializedName("text_permission")
            val textPermission: String = ""

            @SerializedName("text_location_required")
            val textLocationRequired: String = ""

            @SerializedName("text_away")
            val textAway: String = ""

            @SerializedName("text_free")
            val textFree: String = ""

            @SerializedName("text_plan")
            val textPlan: String = ""

            @SerializedName("text_private_system")
            val textPrivateSystem: String = ""

            @SerializedName("text_riding_plans")
            val textRidingPlans: String = ""

            @SerializedName("text_no_price")
            val textNoPrice: String = ""

            @SerializedName("location_label")
            val locationLabel: String = ""

            @SerializedName("text_payments")
            val textPayments: String = ""

            @SerializedName("text_accept_terms")
            val textAcceptTerms: String = ""

            @SerializedName("text_asset_list")
            val textAssetList: String = ""

            @SerializedName("text_upload_image")
            val textUploadImage: String = ""

            @SerializedName("text_contact_us")
            val textContactUs: String = ""

            @SerializedName("text_continue")
            val textContinue: String = ""

            /**
             * The key "text_i_agree" differs from Login's "text_i_agree_login". They are separate
             * fields in separate sections and are filled independently.
             */
            @SerializedName("text_i_agree")
            val textIAgree: String = ""

            @SerializedName("text_station")
            val textStation: String = ""

            @SerializedName("text_expiry")
            val textExpiry: String = ""

            @SerializedName("str_pay")
            val strPay: String = ""

            @SerializedName("str_or")
            val strOr: String = ""

            @SerializedName("str_ok")
            val strOk: String = ""

            @SerializedName("confirm_button_text")
            val confirmButtonText: String = ""

            @SerializedName("str_cancel")
            val strCancel: String = ""

            @SerializedName("str_no")
            val strNo: String = ""

            @SerializedName("str_yes")
            val strYes: String = ""

            @SerializedName("navigate")
            val navigate: String = ""

            @SerializedName("take_a_break")
            val takeABreak: String = ""

            @SerializedName("go_to_payment")
            val goToPayment: String = ""

            @SerializedName("txt_default")
            val txtDefault: String = ""

            @SerializedName("txt_add")
            val txtAdd: String = ""

            @SerializedName("txt_save")
            val txtSave: String = ""

            @SerializedName("txt_skip")
            val txtSkip: String = ""

            @SerializedName("str_allow")
            val strAllow: String = ""

            @SerializedName("str_not_now")
            val strNotNow: String = ""

            @SerializedName("deactivate_button_text")
            val deactivateButtonText: String = ""

            @SerializedName("deactivate_confirmation_text")
            val deactivateConfirmationText: String = ""

            @SerializedName("active_rental_delete_account")
            val activeRentalDeleteAccount: String = ""

            @SerializedName("pending_pay_delete_account")
            val pendingPayDeleteAccount: String = ""

        }

        // This section declares "rental_ended", which BikeRental also declares, and
        // "multi_ok_got_it" alongside Common's "ok_got_it". Each field reads only the key in its
        // own object, so the server must send the text in each section where it is wanted.
        class MultiRental {
            @SerializedName("rental_details") val rentalDetails : String = ""

            @SerializedName("rental_ended") val rentalEnded : String = ""

            @SerializedName("resume") val resume : String = ""

            @SerializedName("end") val end : String = ""

            @SerializedName("rental_started") val rentalStarted : String = ""

            @SerializedName("unlocked") val unlocked : String = ""

            @SerializedName("rider_name_hint") val riderNameHint : String = ""

            @SerializedName("start") val start : String = ""

            @SerializedName("enter_rider_name") val enterRiderName : String = ""

            @SerializedName("rider_name_error") val riderNameError : String = ""

            @SerializedName("add_ride") val addRide : String = ""

            @SerializedName("add_more") val addMore : String = ""

            @SerializedName("text_multi_rental") val textMultiRental : String = ""

            @SerializedName("no_rentals") val noRentals : String = ""

            @SerializedName("one_or_more_paused") val oneOrMorePaused : String = ""

            @SerializedName("add_rental_error") val addRentalError : String = ""

            @SerializedName("have_active_reservation") val haveActiveReservation : String = ""

            @SerializedName("are_you_sure_to_exit") val areYouSureToExit : String = ""

            @SerializedName("start_all") val startAll : String = ""

            @SerializedName("end_all") val endAll : String = ""

            @SerializedName("multi_pending_payment") val multiPendingPayment : String = ""

            @SerializedName("multi_payment_success") val multiPaymentSuccess : String = ""

            @SerializedName("multi_rental_cost") val multiRentalCost : String = ""

            @SerializedName("multi_free_rental") val multiFreeRental : String = ""

            @SerializedName("multi_ok_got_it") val multiOkGotIt : String = ""

            @SerializedName("multi_connecting_to_lock") val multiConnectingToLock : String = ""

            @SerializedName("multi_go_to_rentals") val multiGoToRentals : String = ""
        }

        // Nine keys, reached only through the "card" field of StringSections. A key such as
        // "zip_code" sent directly under "data" matches no field there and is ignored.
        class Card{
            @SerializedName("declined") val declined : String = ""

            @SerializedName("go_to_cards") val goToCards : String = ""

            @SerializedName("search_add") val searchAdd : String = ""

            @SerializedName("add_line1") val addLine1 : String = ""

            @SerializedName("add_line2") val addLine2 : String = ""

            @SerializedName("state") val state : String = ""

            @SerializedName("country") val country : String = ""

            @SerializedName("zip_code") val zipCode : String = ""

            @SerializedName("not_exist") val notExist : String = ""
        }

        // This is the last section class, with five keys. The tree offers no setter, so after
        // parsing its values change only when a new response is parsed into a new
        // LocalizedStrings.
        class Ads {
            @SerializedName("ads_valid_from") val adsValidFrom : String = ""

            @SerializedName("ads_valid_to") val adsValidTo : String = ""

            @SerializedName("ads_homepage") val adsHomepage : String = ""

            @SerializedName("ads_loading") val adsLoading : String = ""

            @SerializedName("no_ads") val noAds : String = ""
        }
    }

}
