package units

/**
 * How distances are shown: kilometres or feet and miles.
 */
enum class UnitSystem {
    METRIC,
    IMPERIAL
}
