/*
 * Gson maps the status reply onto these classes: user flags and licence fields at the top, then
 * zone lists, plan prices, banners and one nested StartupSystem record. Fields with a false or
 * empty default keep it when their key is absent. Nullable fields, including every Boolean? flag,
 * stay null instead, so readers must tell missing from false.
 */
package model

import com.google.gson.annotations.SerializedName
import zones.ZoneGroup

/**
 * Data of system/user-system-status/: the user's standing in the current system and the system's
 * settings, which AppPreferences.applyStartupData stores. The map draws speed zones from
 * stations, no-parking zones from reservations and control zones from bikes (the server's keys).
 */
class OrderSummary {
    @SerializedName("is_active")
    val isActive: Boolean? = null

    @SerializedName("is_ready")
    val isReady: Boolean? = null

    /**
     * A plain Boolean with a false default, so an absent key reads as false, unlike isActive and
     * isReady above.
     */
    @SerializedName("plan_purchased")
    val planPurchased: Boolean = false

    @SerializedName("card_added")
    val cardAdded: Boolean = false

    @SerializedName("can_ride_escooter")
    val canRideEscooter: Boolean = false

    @SerializedName("ride_escooter_message")
    val rideMessage: String? = null

    @SerializedName("licence_number")
    val licenceNumber: String? = null

    @SerializedName("licence_front")
    val licenceFront: String? = null

    @SerializedName("licence_back")
    val licenceBack: String? = null

    @SerializedName("payment_gateway")
    val paymentGateway: String? = null

    @SerializedName("wallet_enabled")
    val walletEnabled: Boolean = false

    @SerializedName("auto_reload_enabled")
    val autoReloadEnabled: Boolean = false

    /**
     * An empty string when absent. An explicit JSON null is still written in by Gson despite the
     * non-null type.
     */
    @SerializedName("auto_reload_amount")
    val autoReloadAmount: String = ""

    @SerializedName("has_user_profiling_data")
    val hasUserProfilingData: Boolean = false

    /**
     * Null, not empty, when absent; the same holds for the other two zone lists and items.
     */
    @SerializedName("stations")
    val speedZoneGroups: List<ZoneGroup>? = null

    @SerializedName("reservations")
    val noParkZoneGroups: List<ZoneGroup>? = null

    @SerializedName("bikes")
    val controlZoneGroups: List<ZoneGroup>? = null

    @SerializedName("items")
    val items: List<PricingPlan>? = null

    /**
     * Typed Any, so Gson fills it with generic values: objects become maps and numbers become
     * Double.
     */
    @SerializedName("banners")
    val banners: List<Any>? = null

    /**
     * Null when the reply has no startup_system key, so readers must check it before reading its
     * flags.
     */
    @SerializedName("startup_system")
    val startupSystem: StartupSystem? = null

    /**
     * What riding one asset type costs, in hundredths of the currency: free, a flat price, a price
     * per period, or a minimum price; displayText, when not empty, is shown instead.
     */
    class PricingPlan {
        @SerializedName("asset_type")
        val assetType: String? = null

        @SerializedName("is_free")
        val isFree: Boolean = false

        /**
         * In hundredths, so 250.0 is 2.50 of the currency; it is 0.0 when absent.
         */
        @SerializedName("flat_price")
        val flatPrice: Double = 0.0

        @SerializedName("period_price")
        val periodPrice: Double = 0.0

        /**
         * The length of the period that periodPrice buys. For example, periodPrice 100.0 with
         * periodSeconds 1800 is 1.00 per half hour.
         */
        @SerializedName("period_seconds")
        val periodSeconds: Int = 0

        /**
         * Also in hundredths; 0.0 when absent, the same as an explicit zero.
         */
        @SerializedName("minimum_price")
        val minimumPrice: Double = 0.0

        @SerializedName("display_text")
        val displayText: String? = null
    }

    /**
     * The current system. Flags read with !! by applyStartupData must be sent.
     */
    class StartupSystem {
        /**
         * A nullable Int, so an absent id is null rather than 0.
         */
        @SerializedName("id")
        val id: Int? = null

        @SerializedName("name")
        val name: String? = null

        @SerializedName("description")
        val description: String? = null

        @SerializedName("type_name")
        val typeName: String? = null

        @SerializedName("session_token")
        val sessionToken: String? = null

        /**
         * Null when absent, so it has three states: true, false or unsent.
         */
        @SerializedName("enabled")
        val enabled: Boolean? = null

        /**
         * "metric" or "imperial".
         */
        @SerializedName("unit_type")
        val unitType: String? = null

        @SerializedName("currency")
        val currency: String? = null

        @SerializedName("system_image")
        val image: String? = null

        @SerializedName("additional_info")
        val additionalInfo: String? = null

        @SerializedName("email")
        val email: String? = null

        @SerializedName("phone")
        val phone: String? = null

        @SerializedName("web_url")
        val webUrl: String? = null

        @SerializedName("fb_url")
        val fbUrl: String? = null

        @SerializedName("insta_url")
        val instaUrl: String? = null

        @SerializedName("ext_url")
        val extUrl: String? = null

        @SerializedName("ext_url_name")
        val extUrlName: String? = null

        @SerializedName("license_note_text")
        val licenseNote: String? = null

        /**
         * licenseNoRequired and licenseRequired come from different keys and are read
         * independently.
         */
        @SerializedName("license_number_required")
        val licenseNoRequired: Boolean? = null

        @SerializedName("is_license_required")
        val licenseRequired: Boolean? = null

        /**
         * "paid" for a paid system.
         */
        @SerializedName("paid")
        val paid: String? = null

        /**
         * "instant" for a system that needs no registration approval.
         */
        @SerializedName("instant")
        val instant: String? = null

        @SerializedName("station_less")
        val stationLess: Boolean? = null

        @SerializedName("pause")
        val pause: Boolean? = null

        @SerializedName("reserve")
        val reserve: Boolean? = null

        @SerializedName("belte_tix")
        val belteTix: Boolean? = null

        @SerializedName("multi_rental")
        val multiRental: Boolean? = null

        @SerializedName("qr_for_ending")
        val qrForEnding: Boolean? = null

        @SerializedName("image_for_ending")
        val imageForEnding: Boolean? = null

        /**
         * Text rather than a flag; null when absent.
         */
        @SerializedName("outside_fence")
        val outsideFence: String? = null

        @SerializedName("proximity")
        val proximity: String? = null

        @SerializedName("demographic_data_needed")
        val demographic: Boolean? = null

        @SerializedName("wallet")
        val wallet: Boolean? = null

        @SerializedName("auto_reload")
        val autoReload: Boolean? = null

        /**
         * value1 to value3 are plain strings taken as sent, null when absent.
         */
        @SerializedName("value1")
        val value1: String? = null

        @SerializedName("value2")
        val value2: String? = null

        @SerializedName("value3")
        val value3: String? = null
    }
}
