/*
 * Stores the signed-in user's details, session flags and the current rental system's settings as
 * key-value entries through the inherited SharedPrefs helpers (prefs, getString, getBoolean,
 * putString, putBoolean, clearAll). Most properties map one to one onto a fixed key and read the
 * store on every access rather than keeping a field. The main write path is applyStartupData,
 * which copies a startup OrderSummary into many keys in one pass; several setters are private, so
 * within this class that method is the only writer of those flags. Nullable String setters store
 * an empty string in place of null. resetState wipes every entry and then records the QR flag as
 * false.
 */
package app.prefs

import android.content.Context
import model.OrderSummary
import units.UnitSystem

class AppPreferences constructor(context: Context) : SharedPrefs(context) {

    /**
     * User is in rental
     */
    var isUserInRental: Boolean
        get() = prefs.getBoolean("pref_user_in_rental", false)
        set(isEnabled) = putBoolean("pref_user_in_rental", isEnabled)

    /**
     * if user is checklist is completed
     */
    var isUserIsChecklistCompleted: Boolean
        get() = prefs.getBoolean("pref_user_is_checklist_completed", false)
        set(isEnabled) = putBoolean("pref_user_is_checklist_completed", isEnabled)

    /**
     * Reads through the base-class getBoolean helper rather than prefs.getBoolean with an explicit
     * false, so the value returned for a missing key is whatever SharedPrefs supplies.
     */
    var isShownGuide: Boolean
        get() = getBoolean("pref_shown_guide")
        set(isEnabled) = putBoolean("pref_shown_guide", isEnabled)

    /**
     * Has no getter here; applyStartupData sets it from the startup data's planPurchased value.
     */
    fun setCurrentSystemPlanPurchased(isPlanPurchased: Boolean) {
        putBoolean("pref_current_system_plan_purchased", isPlanPurchased)
    }

    // Logged in user's details
    var loggedInUserEmail: String
        get() = getString("pref_logged_in_user_email")
        set(value) = putString("pref_logged_in_user_email", value)
    /**
     * Like the email, these name fields are plain passthroughs; nothing in this class fills them
     * from startup data.
     */
    var loggedInUserFirstName: String
        get() = getString("pref_logged_in_user_first_name")
        set(value) = putString("pref_logged_in_user_first_name", value)
    var loggedInUserLastName: String
        get() = getString("pref_logged_in_user_last_name")
        set(value) = putString("pref_logged_in_user_last_name", value)
    var loggedInUserMobile: String
        get() = getString("pref_logged_in_user_mobile")
        set(value) = putString("pref_logged_in_user_mobile", value)

    /**
     * Current System
     */

    var systemName: String
        get() = getString("pref_system_name")
        set(value) = putString("pref_system_name", value)

    // Current system id
    var currentSystemId: String
        get() = getString("pref_current_system_id")
        set(id) = putString("pref_current_system_id", id)


    /**
     * is demographic data needed
     */
    fun setDemographicDataNeeded(isNeeded: Boolean) {
        // Write-only here; applyStartupData passes the startup system's demographic flag, which
        // must be non-null.
        putBoolean("pref_demographic_data_needed", isNeeded)
    }

    /**
     * is instant system
     */
    var isCurrentSystemIsInstant: Boolean
        get() = getBoolean("pref_current_system_is_instant")
        /**
         * Private, so only applyStartupData writes it: true when the startup system's instant text
         * equals "instant" in any case, false otherwise or when it is null.
         */
        private set(value) = putBoolean("pref_current_system_is_instant", value)


    /**
     * is user card added
     */
    var isCurrentSystemIsCardAdded: Boolean
        get() = getBoolean("pref_current_system_is_card_added")
        set(value) = putBoolean("pref_current_system_is_card_added", value)


    /**
     * is stationless system
     */
    var isCurrentSystemIsStationLess: Boolean
        get() = getBoolean("pref_current_system_is_station_less")
        /**
         * Written from stationLess with !!, so a missing startup system or a null stationLess
         * throws NullPointerException inside applyStartupData before this key changes.
         */
        private set(value) = putBoolean("pref_current_system_is_station_less", value)


    /**
     * is user logged into freemium system
     */
    fun setCurrentSystemType(value: Boolean) {
        // True only when the system's typeName, lowercased, is "freemium"; for example "Freemium"
        // gives true and "Premium" gives false.
        putBoolean("pref_current_system_type", value)
    }


    /**
     * Pause feature enabled for the current system
     */
    var isCurrentSystemIsPauseEnabled: Boolean
        get() = getBoolean("pref_current_system_is_pause_enabled")
        /**
         * Private setter fed from the startup system's pause value, which applyStartupData
         * requires to be non-null.
         */
        private set(value) = putBoolean("pref_current_system_is_pause_enabled", value)


    /**
     * Reserve feature enabled for the current system
     */
    var isSystemReserveEnabled: Boolean
        get() = getBoolean("pref_system_reserve_enabled")
        /**
         * Private setter fed from the startup system's reserve value, also required to be
         * non-null.
         */
        private set(value) = putBoolean("pref_system_reserve_enabled", value)


    /**
     * System's outside fence
     */
    var systemOutsideFence: String
        get() = getString("pref_system_outside_fence")
        set(value) = putString("pref_system_outside_fence", value)


    /**
     * Top lock enabled for the current system
     */
    var isSystemBelteTixEnabled: Boolean
        get() = getBoolean("pref_system_top_lock_enabled")
        /**
         * The property name and the key differ; applyStartupData writes it from the startup
         * system's belteTix field.
         */
        private set(value) = putBoolean("pref_system_top_lock_enabled", value)


    /**
     * Current system image
     */

    var currentSystemImage: String
        get() = getString("pref_current_system_image")
        /**
         * Private, and applyStartupData calls it only when image is non-null, so a startup without
         * an image keeps the previously stored one.
         */
        private set(imageUrl) {
            putString("pref_current_system_image", imageUrl)
        }

    /**
     * current system Paid or not
     */
    var isCurrentSystemIsPaid: Boolean
        get() = getBoolean("pref_current_system_is_paid")
        set(value) {
            // Kotlin's null-safe equals makes paid = "PAID" store true, while "free" or a null
            // paid stores false.
            putBoolean("pref_current_system_is_paid", value)
        }


    /**
     * whether a license number is required
     */
    var isLicenseNoRequired: Boolean
        get() = getBoolean("license_no_required")
        /**
         * Set only when licenseNoRequired is non-null; otherwise the earlier stored value stays.
         */
        private set(value) {
            putBoolean("license_no_required", value)
        }

    /**
     * user entered license back
     */

    var licenceBack: String?
        get() = getString("pref_licence_back")
        set(value) {
            // A null assignment stores "", so reading it back gives an empty string rather than
            // null.
            putString("pref_licence_back", value ?: "")
        }

    /**
     * user entered license front
     */

    var licenceFront: String?
        get() = getString("pref_licence_front")
        set(value) {
            // Same null-to-empty rule as licenceBack; applyStartupData copies licenceFront
            // straight from the startup data.
            putString("pref_licence_front", value ?: "")
        }


    /**
     * user entered license number
     */

    var licenceNumber: String?
        get() = getString("pref_licence_number")
        set(value) {
            // Null becomes "", so callers see an empty licence number, never null.
            putString("pref_licence_number", value ?: "")
        }


    /**
     * applyStartupData falls back to "$" both when there is no startup system and when its
     * currency is null.
     */
    var currency: String
        get() = getString("app_currency")
        set(currency) = putString("app_currency", currency)

    /**
     * Null becomes "" when stored, as with the other nullable system contact fields below.
     */
    var systemEmail: String?
        get() = getString("pref_system_email")
        set(value) {
            putString("pref_system_email", value ?: "")
        }


    // System's phone no.
    var systemPhone: String?
        get() = getString("pref_system_phone")
        set(value) {
            putString("pref_system_phone", value ?: "")
        }

    // System's additional info
    var systemAdditionalInfo: String?
        get() = getString("pref_system_additional_info")
        set(value) {
            putString("pref_system_additional_info", value ?: "")
        }

    /**
     * applyStartupData stores "" when the startup system or its licenseNote is null.
     */
    var licenseNoteText: String
        get() = getString("license_note_text")
        set(value) = putString("license_note_text", value)

    /**
     * A plain passthrough; applyStartupData does not write it.
     */
    var tripDistance: String
        get() = getString("pref_trip_distance")
        set(distance) = putString("pref_trip_distance", distance)

    /**
     * Copied from canRideEscooter, with rideEscooterMessage (stored as "" when null) written on
     * the same pass.
     */
    var isCanRideEscooter: Boolean
        get() = getBoolean("pref_can_ride_escooter")
        set(value) = putBoolean("pref_can_ride_escooter", value)


    var rideEscooterMessage: String
        get() = getString("pref_ride_escooter_message")
        set(value) = putString("pref_ride_escooter_message", value)

    /**
     * Stored as proximity.toString(), so a null proximity is kept as the text "null".
     */
    var proximityToEnableSwipeToSlide: String
        get() = getString("pref_proximity_to_enable_swipe_to_slide")
        set(value) = putString("pref_proximity_to_enable_swipe_to_slide", value)

    /**
     * Derived on each read from the raw unit type stored by setSystemUnitType; there is no
     * matching setter.
     */
    val systemUnit: String
        get() {
            // Lowercasing both sides makes the comparison case-insensitive: a stored "Metric"
            // becomes "metric", which matches.
            val unitType = getString("system_unit_type").lowercase()
            // Any value other than metric, including "" or "null", maps to IMPERIAL; for example
            // "km" gives "IMPERIAL".
            return if (unitType == UnitSystem.METRIC.name.lowercase())
                UnitSystem.METRIC.name
            else UnitSystem.IMPERIAL.name
        }

    /**
     * set system url
     */
    var systemWebUrl: String?
        get() = getString("pref_system_web_url")
        set(value) {
            // The four link fields below share this rule: null is stored as "", so readers test
            // for emptiness, not null.
            putString("pref_system_web_url", value ?: "")
        }

    var systemFbUrl: String?
        get() = getString("pref_system_fb_url")
        set(value) {
            putString("pref_system_fb_url", value ?: "")
        }

    var systemInstaUrl: String?
        get() = getString("pref_system_insta_url")
        set(value) {
            putString("pref_system_insta_url", value ?: "")
        }

    var systemExtUrl: String?
        get() = getString("pref_system_ext_url")
        set(value) {
            putString("pref_system_ext_url", value ?: "")
        }

    var systemExtUrlName: String?
        get() = getString("pref_system_ext_url_name")
        set(value) {
            putString("pref_system_ext_url_name", value ?: "")
        }

    /**
     * Is user rated
     */
    var isUserRated: Boolean
        get() = prefs.getBoolean("pref_user_rated", false)
        set(value) = putBoolean("pref_user_rated", value)

    /**
     * Is user is lets go screen shown
     */
    var isUserIsLetsGoShown: Boolean
        get() = prefs.getBoolean("pref_user_is_lets_go_shown", false)
        set(value) = putBoolean("pref_user_is_lets_go_shown", value)

    /**
     * Separate key from isShownGuide, so the two guides are tracked independently.
     */
    var isShownWelcomeGuide: Boolean
        get() = getBoolean("pref_shown_welcome_guide")
        set(value) = putBoolean("pref_shown_welcome_guide", value)


    /**
     * Access token
     */

    var accessToken: String
        get() = getString("app_access_token")
        set(token) = putString("app_access_token", token)

    /**
     * True for any non-empty stored token; it does not check the token's contents.
     */
    val hasAccessToken: Boolean
        get() = accessToken.isNotEmpty()

    /**
     * Returns "en" when the key has no stored value; this class never writes the key.
     */
    val language: String
        get() = getStringOrDefault("app_default_language", "en")

    var topLogger: String
        get() = getString("app_top_logger")
        set(path) = putString("app_top_logger", path)


    fun setSystemDescription(description: String?) {
        // The key is pref_system_de; null descriptions are stored as "".
        putString("pref_system_de", description ?: "")
    }

    /**
     * Reads through getBoolean, so a missing key gets the base-class default, unlike the QR flag
     * below.
     */
    var isMechanicalLockNeedImageForEnding: Boolean
        get() = getBoolean("isMechanicalLockNeedImageForEnding")
        set(value) = putBoolean("isMechanicalLockNeedImageForEnding", value)

    /**
     * Uses getBooleanOrTrue, so before any startup data is applied the QR step counts as required.
     */
    var isMechanicalLockNeedQrForEnding: Boolean
        get() = getBooleanOrTrue("isMechanicalLockNeedQRForEnding")
        set(value) = putBoolean("isMechanicalLockNeedQRForEnding", value)

    /**
     * Multi rental enabled for the current system
     */
    var isSystemIsMultiRentalEnabled: Boolean
        get() = getBoolean("pref_system_is_multi_rental_enabled")
        set(value) = putBoolean("pref_system_is_multi_rental_enabled", value)

    var isSystemIsLicenseRequired: Boolean
        get() = getBoolean("pref_system_is_license_required")
        set(value) = putBoolean("pref_system_is_license_required", value)

    /**
     * Calls prefs.getBoolean directly with true as the missing-key default.
     */
    private fun getBooleanOrTrue(key: String) = prefs.getBoolean(key, true)

    /**
     * Fields read with !! (stationLess, pause, reserve, belteTix, licenseRequired, multiRental,
     * qrForEnding, imageForEnding, typeName, wallet, autoReload, demographic) throw
     * NullPointerException when startupSystem or that field is null, and keys written before that
     * point stay changed.
     */
    fun applyStartupData(startupData: OrderSummary) {

        // unitType.toString() turns a missing value into "null", which systemUnit then reads as
        // IMPERIAL.
        setSystemUnitType(startupData.startupSystem?.unitType.toString())
        // Overwrites the name only when one is present; a null name keeps the earlier system's
        // name.
        startupData.startupSystem?.name?.let { systemName = it }
        // A null id is stored as the text "null", not as an empty string.
        currentSystemId = startupData.startupSystem?.id.toString()
        setSystemDescription(startupData.startupSystem?.description)
        systemAdditionalInfo = startupData.startupSystem?.additionalInfo
        systemEmail = startupData.startupSystem?.email
        systemPhone = startupData.startupSystem?.phone
        licenseNoteText = startupData.startupSystem?.licenseNote ?: ""
        startupData.startupSystem?.licenseNoRequired?.let { isLicenseNoRequired = it }
        setCurrentSystemPlanPurchased(startupData.planPurchased)
        isCurrentSystemIsPaid = startupData.startupSystem?.paid.equals("paid", ignoreCase = true)
        isCurrentSystemIsInstant =
            startupData.startupSystem?.instant.equals("instant", ignoreCase = true)
        isCurrentSystemIsCardAdded = startupData.cardAdded
        isCurrentSystemIsStationLess = startupData.startupSystem?.stationLess!!
        startupData.startupSystem?.image?.let { currentSystemImage = it }
        isCurrentSystemIsPauseEnabled = startupData.startupSystem?.pause!!
        isSystemReserveEnabled = startupData.startupSystem?.reserve!!
        isSystemBelteTixEnabled = startupData.startupSystem?.belteTix!!
        isSystemIsLicenseRequired = startupData.startupSystem?.licenseRequired!!
        isSystemIsMultiRentalEnabled = startupData.startupSystem?.multiRental!!
        systemWebUrl = startupData.startupSystem?.webUrl
        systemFbUrl = startupData.startupSystem?.fbUrl
        systemInstaUrl = startupData.startupSystem?.instaUrl
        systemExtUrl = startupData.startupSystem?.extUrl
        systemExtUrlName = startupData.startupSystem?.extUrlName
        isCanRideEscooter = startupData.canRideEscooter
        rideEscooterMessage = startupData.rideMessage ?: ""
        // The inner fallback covers a null currency and the outer one a null startupSystem; both
        // give "$".
        currency = (startupData.startupSystem?.let {
            it.currency ?: "$"
        } ?: "$")
        isMechanicalLockNeedQrForEnding = startupData.startupSystem?.qrForEnding!!
        isMechanicalLockNeedImageForEnding = startupData.startupSystem?.imageForEnding!!
        // toString() stores a null outsideFence as "null".
        systemOutsideFence = startupData.startupSystem?.outsideFence.toString()
        setCurrentSystemType(
            startupData.startupSystem?.typeName!!.lowercase() == "freemium"
        )
        licenceNumber = startupData.licenceNumber
        licenceBack = startupData.licenceBack
        licenceFront = startupData.licenceFront
        isWalletEnabled = startupData.startupSystem?.wallet!!
        // A null gateway is stored as "S" by the paymentGateway setter.
        paymentGateway = startupData.paymentGateway
        isAutoReload = startupData.startupSystem?.autoReload!!
        // The three reload amounts are kept as strings; null values become "null".
        autoReloadValue1 = startupData.startupSystem?.value1.toString()
        autoReloadValue2 = startupData.startupSystem?.value2.toString()
        autoReloadValue3 = startupData.startupSystem?.value3.toString()
        // User-level reload flag, stored under a different key from the system-level isAutoReload
        // above.
        isUserAutoReloadEnabled = startupData.autoReloadEnabled
        // User wallet flag, kept apart from the system-level isWalletEnabled key.
        setUserWalletEnabled(startupData.walletEnabled)
        setUserAutoReloadAmount(startupData.autoReloadAmount)
        proximityToEnableSwipeToSlide = startupData.startupSystem?.proximity.toString()
        setDemographicDataNeeded(startupData.startupSystem?.demographic!!)
        setHasUserProfilingData(startupData.hasUserProfilingData)
    }

    /**
     * Setting the unitType of the system
     */
    fun setSystemUnitType(unit: String) {
        // Stores the raw text, leaving interpretation to systemUnit.
        putString("system_unit_type", unit)
    }

    fun setIsQrShown(b: Boolean?) {
        putBoolean("pref_is_qr_shown", b)
    }

    // Payment Gateway
    var paymentGateway: String?
        get() = getString("payment_gateway")
        set(value) {
            // Null is stored as "S" rather than "", unlike the other nullable setters.
            putString("payment_gateway", value ?: "S")
        }

    // Is wallet enabled
    var isWalletEnabled: Boolean
        get() = getBoolean("is_wallet_enabled")
        set(value) {
            putBoolean("is_wallet_enabled", value)
        }

    // User's auto reload amount
    fun setUserAutoReloadAmount(value: String) {
        putString("user_auto_reload_amount", value)
    }

    // Is auto reload enabled
    var isAutoReload: Boolean
        get() = getBoolean("auto_reload")
        set(value) {
            putBoolean("auto_reload", value)
        }

    /**
     * The three reload values come straight from the startup system's value1 to value3.
     */
    var autoReloadValue1: String
        get() = getString("auto_reload_value_1")
        set(value) {
            putString("auto_reload_value_1", value)
        }

    var autoReloadValue2: String
        get() = getString("auto_reload_value_2")
        set(value) {
            putString("auto_reload_value_2", value)
        }

    var autoReloadValue3: String
        get() = getString("auto_reload_value_3")
        set(value) {
            putString("auto_reload_value_3", value)
        }


    /**
     * Per-user setting, separate from isAutoReload, which applyStartupData fills from the system's
     * autoReload.
     */
    var isUserAutoReloadEnabled: Boolean
        get() = getBoolean("user_auto_reload_enabled")
        set(value) {
            putBoolean("user_auto_reload_enabled", value)
        }

    fun setUserWalletEnabled(value: Boolean) {
        putBoolean("is_user_wallet_enabled", value)
    }

    fun setHasUserProfilingData(value: Boolean) {
        putBoolean("pref_has_user_profiling_data", value)
    }

    fun resetState() {
        // Removes every stored entry, including the access token, so hasAccessToken reads false
        // afterwards.
        clearAll()
        // Must come after clearAll, or the wipe would erase it; this leaves the QR flag explicitly
        // stored as false after a reset.
        setIsQrShown(false)
    }

}
